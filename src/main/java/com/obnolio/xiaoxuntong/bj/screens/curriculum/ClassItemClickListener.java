/*
 * Handles picking a class from the curriculum screen's class popup. First it syncs the curriculum
 * if it differs from the original. Then, if the network check passes, it highlights the row,
 * stores the new class index and id, sets the header to today's date plus the class name, and
 * requests that class's curriculum. The popup is dismissed in every case.
 */
package com.obnolio.xiaoxuntong.bj.screens.curriculum;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.obnolio.xiaoxuntong.bj.contact.ClassEntry;
import com.obnolio.xiaoxuntong.bj.util.DateUtil2;

import java.util.Date;

class ClassItemClickListener implements AdapterView.OnItemClickListener {
    final CurriculumScreen screen;

    ClassItemClickListener(CurriculumScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        // The sync runs only when both copies exist and are not equal, so a null on either side
        // skips it.
        if (screen.originalCurriculum != null && screen.curriculum != null && !screen.originalCurriculum.equals(screen.curriculum)) {
            screen.syncCurriculum();
        }
        // If this check fails, the selection, classIndex and classId all stay as they were, and
        // only the toast is shown.
        if (screen.checkNetConnected(false)) {
            screen.classAdapter.setSelectedIndex(position);
            screen.classAdapter.notifyDataSetChanged();
            final ClassEntry classEntry = screen.classList.get(position);
            final long classId = classEntry.classId;
            screen.classIndex = position;
            screen.classId = screen.classList.get(screen.classIndex).classId;
            final String currentDay = DateUtil2.format2(CurriculumScreen.dateFormat, new Date());
            // The header is the date formatted with CurriculumScreen.dateFormat, then two spaces,
            // then the class name.
            final String string = currentDay + "  " + classEntry.className;
            screen.currentDayView.setText(string);
            screen.requestCurriculum(classId);
        } else {
            Toast.makeText(screen.getActivity(), "\u7f51\u7edc\u4e0d\u597d\uff0c\u65e0\u6cd5\u83b7\u53d6\u8bfe\u7a0b\u8868", Toast.LENGTH_SHORT).show();
        }
        screen.classPopWindow.dismiss();
    }
}
