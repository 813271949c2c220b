/*
 * Serializes a getUniMsg query into an XML string. The caller fills the public fields and calls
 * pack(), which calls checkInput and then writes all twenty fields in declaration order inside
 * "<getUniMsg>". Only account is required. Other strings are checked for length only, and when
 * null they are written as an empty open/close pair. The rcv and t values are passed through
 * CommonUtil.addCDATA before being appended. Int fields that were never set are written as 0.
 */
package com.huawei.mcs.cloud.msg.data.getunimsg;

import com.huawei.mcs.base.constant.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.mcs.util.CommonUtil;
import com.huawei.tep.utils.StringUtil;

public class GetUniMsgInput extends McsInput {
    /**
     * Required; checkInput rejects null, empty or longer than 128 characters.
     */
    public String account;
    public String ctlg;// 可为空，分类目录，默认取全部分类(收/发) ALL=全部 XHQ=作废 WJX=文件箱 LJX=垃圾箱 SHOUJIANX=收件箱
    public int numFlg;// 可为空，0=所有（默认），1=做临时同步，2=单条同步，3=指定分页。
    public int mType;// 可为空，消息类型（业务型）1-后台发上来的业务类消息 2-彩信
    public int srt;// 可为空，排序方式：1发送时间,2接收时间
    public String lType;// 可为空，短信类型（具体的短信类型） 1接收，2发送，....作废，草稿
    public int dFlg;// 可为空，时间段：1：一个月内 2：三个月内 3:一年内 4：全部
    public int srtDr;// 可为空，排序方向 1=升序2=降序
    public int rdFlg;// 可为空，查看标志位1=未读3=未读但不修改已读标志
    public int bNum;// 可为空，起始行数
    public int eNum;// 可为空，终止行数
    public String snd;// 可为空，发件人手机号码
    public String rcv;// 可为空，收件人手机号码
    public String bTime;// 可为空，起始时间(YYYYMMDDhhmmss)
    public String eTime;// 可为空，终止时间(YYYYMMDDhhmmss)
    public int impt;// 可为空，重要标志
    public String t;// 可为空，信息主题
    public String channelList;// 可为空，业务ID列表
    public int threadFlag;// 可为空，是否新的展示方式标志threadFlag:0=原来的模式（默认），1=新的联信接口展示方式
    public int state;// 可为空，判断订购和上线状态的标志位,state:0=验证状态(默认),1=上线状态.

    /**
     * Apart from account, each string check applies only when the field is non-null, so null and
     * "" both pass. The limits are ctlg 32, snd 64, rcv 256, bTime and eTime 14, t 256 and
     * channelList 1024. lType has no check, and no int field is range-checked.
     */
    private void checkInput() throws McsException {
        if (StringUtil.isNullOrEmpty(account) || account.length() > 128) {
            throw new McsException(McsError.IllegalInputParam, "account is error", 0);
        }

        if (ctlg != null && ctlg.length() > 32) {
            throw new McsException(McsError.IllegalInputParam, "ctlg is error", 0);
        }

        if (snd != null && snd.length() > 64) {
            throw new McsException(McsError.IllegalInputParam, "snd is error", 0);
        }

        if (rcv != null && rcv.length() > 256) {
            throw new McsException(McsError.IllegalInputParam, "rcv is error", 0);
        }

        // Only the length is tested, so a 14-character value passes whatever its content, while a
        // 15-character value is rejected.
        if (bTime != null && bTime.length() > 14) {
            throw new McsException(McsError.IllegalInputParam, "bTime is error", 0);
        }

        if (eTime != null && eTime.length() > 14) {
            throw new McsException(McsError.IllegalInputParam, "eTime is error", 0);
        }

        if (t != null && t.length() > 256) {
            throw new McsException(McsError.IllegalInputParam, "t is error", 0);
        }

        if (channelList != null && channelList.length() > 1024) {
            throw new McsException(McsError.IllegalInputParam, "channelList is error", 0);
        }
    }

    @Override
    public String pack() throws McsException {
        // The checks must run before building, so a failing field throws McsException and no
        // partial XML is returned.
        checkInput();

        // Null strings become "" here, so the output has "<ctlg></ctlg>" rather than a
        // self-closing tag or the text "null". The rcv and t fields are wrapped by
        // CommonUtil.addCDATA, which applies even to the empty string. Every element is always
        // emitted, for example "<numFlg>0</numFlg>" when numFlg was never set.
        return new StringBuffer().append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>")
                .append("<getUniMsg>").append("<account>").append(account).append("</account>").append("<ctlg>").append((ctlg == null) ? "" : ctlg).append("</ctlg>")
                .append("<numFlg>").append(numFlg).append("</numFlg>").append("<mType>").append(mType).append("</mType>").append("<srt>").append(srt).append("</srt>")
                .append("<lType>").append((lType == null) ? "" : lType).append("</lType>").append("<dFlg>").append(dFlg).append("</dFlg>").append("<srtDr>").append(srtDr).append("</srtDr>")
                .append("<rdFlg>").append(rdFlg).append("</rdFlg>").append("<bNum>").append(bNum).append("</bNum>").append("<eNum>").append(eNum).append("</eNum>")
                .append("<snd>").append((snd == null) ? "" : snd).append("</snd>").append("<rcv>").append(CommonUtil.addCDATA((rcv == null) ? "" : rcv)).append("</rcv>")
                .append("<bTime>").append((bTime == null) ? "" : bTime).append("</bTime>").append("<eTime>").append((eTime == null) ? "" : eTime).append("</eTime>").append("<impt>")
                .append(impt).append("</impt>").append("<t>").append(CommonUtil.addCDATA((t == null) ? "" : t)).append("</t>").append("<channelList>").append((channelList == null) ? "" : channelList)
                .append("</channelList>").append("<threadFlag>").append(threadFlag).append("</threadFlag>").append("<state>").append(state).append("</state>").append("</getUniMsg>")
                .toString();
    }

    @Override
    public String toString() {
        // Lists the raw field values, including nulls, without validation and without the CDATA
        // wrapping used by pack().
        return "GetUniMsgInput [" + "account=" + account + ", ctlg=" + ctlg + ", numFlg=" + numFlg + ", mType=" + mType + ", srt=" + srt + ", lType=" + lType + ", " + "dFlg=" + dFlg
                + ", srtDr=" + srtDr + ", rdFlg=" + rdFlg + ", bNum=" + bNum + ", " + "eNum=" + eNum + ", snd=" + snd + ", rcv=" + rcv + ", bTime=" + bTime + ", eTime=" + eTime + ", impt="
                + impt + ", " + "t=" + t + ", channelList=" + channelList + ", threadFlag=" + threadFlag + ", state=" + state + "]";
    }

}
