/*
 * Requests the schools and teachers for one school id and collects the reply into two lists.
 * writeBody sends schoolId as a long. readBody reads an int count of SchoolInfo entries, then an
 * int count of TeacherInfo entries, each decoding itself with readFrom.
 */
package com.obnolio.microschool.protocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SchoolTeachersResponse extends ProtocolMessage {

    private static final long     serialVersionUID = 1L;
    /**
     * The lists are created once with the object and readBody only appends, so reading twice into
     * one instance keeps the earlier entries.
     */
    public List<SchoolInfo>       schoolinfos      = new ArrayList<SchoolInfo>();
    public List<TeacherInfo>      teachers         = new ArrayList<TeacherInfo>();
    public long                   schoolId;

    public SchoolTeachersResponse()
    {
    }

    @Override
    protected void readBody(DataInputStream is) throws IOException
    {

        int n = is.readInt();// 学校总数
        // Zero or negative counts read no entries and leave the list as it was.
        if (n > 0)
        {
            for (int i = 0; i < n; i++)
            {
                SchoolInfo info = new SchoolInfo();
                info.readFrom(is);
                schoolinfos.add(info);
            }

        }
        int t = is.readInt();
        if (t > 0)
        {
            for (int i = 0; i < t; i++)
            {
                TeacherInfo ti = new TeacherInfo();
                ti.readFrom(is);
                teachers.add(ti);
            }
        }

    }

    @Override
    protected void writeBody(DataOutputStream os) throws IOException
    {
        os.writeLong(schoolId);
    }

}
