/*
 * Settings screen for new-message reminders, with a filter-message switch, a tone-selection row
 * and a reminder-time row. onCreateView binds the views and takes the GeneralInfoSettings
 * singleton, and onResume copies its tone name and filter flag into them. A tap on the filter row
 * only changes the checkbox on screen. sendFilterMsgChange sends that checkbox state to the
 * service as a SilenceRequest. handleMessage saves the flag through saveRemindSwitch only when the
 * reply reports errorCode 0, so the stored value changes only after the server accepts it. The
 * tone and time rows open other screens by numeric id.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obnolio.microschool.protocol.ProtocolMessage;
import com.obnolio.microschool.protocol.SilenceRequest;
import com.obnolio.xiaoxuntong.drawable.AppEngine;
import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.StringIds;
import com.obnolio.xiaoxuntong.drawable.ViewIds;
import com.obnolio.xiaoxuntong.bj.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.bj.service.ServiceRequest;
import com.obnolio.xiaoxuntong.bj.setting.GeneralInfoSettings;
import com.obnolio.xiaoxuntong.bj.util.LogUtils2;
import com.obnolio.xiaoxuntong.beijing.widget.TopBar;

public class MsgRemindSettingScreen extends BaseFragment implements View.OnClickListener {
   private RelativeLayout filterMsgLayout = null;
   private CheckBox filterMsgCheckBox = null;
   private RelativeLayout toneSelectLayout = null;
   private RelativeLayout msgRemindTimeLayout = null;
   private TextView filterMsgHintView = null;
   private TextView toneSelectedView = null;
   /**
    * Shared reminder settings. onCreateView must set this before onResume reads the tone name and
    * filter flag from it.
    */
   private GeneralInfoSettings remindSetting = null;

   final void leaveScreen() {
      this.engine.goBack();
   }

   /**
    * Sends the current checkbox state as a SilenceRequest with command 8484. It does not touch the
    * stored flag, which waits for the reply in handleMessage. If encode returns null, nothing is
    * sent and no message is shown.
    */
   final void sendFilterMsgChange() {
      LogUtils2.logWarning("dcc", "filterMsgChange");
      SilenceRequest request = new SilenceRequest();
      request.command = 8484;
      request.isSilent = this.filterMsgCheckBox.isChecked();
      LogUtils2.logWarning("dcc", "filterMsgChange protocol.isSilent=" + request.isSilent);
      byte[] data = request.encode();
      if(data != null) {
         ServiceRequest serviceRequest = new ServiceRequest(1, 0L, data);
         this.engine.sendToService(serviceRequest);
      }

   }

   @Override
   public void handleMessage(Bundle bundle) {
      LogUtils2.logWarning("dcc", "SettingGeneralMsgRemindScreen handleMessage");
      // The reply arrives in the bundle under the "pack" key. Replies of any other type are
      // ignored, and in that case the progress indicator is not cancelled here.
      ProtocolMessage pack = (ProtocolMessage)bundle.get("pack");
      if(pack instanceof SilenceRequest) {
         SilenceRequest response = (SilenceRequest)pack;
         LogUtils2.logWarning("dcc", "pro.errorCode=" + response.errorCode + ", pro.errorInfo=" + response.errorInfo);
         this.cancelInProgress();
         Toast toast;
         // With errorCode 0, the current checkbox state is saved and the update-success text is
         // shown. Any other code shows the server's errorInfo and leaves the stored flag
         // unchanged, so the checkbox can differ from the saved value until the next onResume
         // resets it.
         if(response.errorCode == 0) {
            this.saveRemindSwitch();
            toast = Toast.makeText(this.engine.getActivity(), this.getString(StringIds.update_success), Toast.LENGTH_SHORT);
         } else {
            toast = Toast.makeText(this.engine.getActivity(), response.errorInfo, Toast.LENGTH_SHORT);
         }

         toast.show();
      }

   }

   @Override
   public void onActivityResult(int requestCode, int resultCode, Intent data) {
   }

   @Override
   public void onBack() {
      this.leaveScreen();
   }

   @Override
   public void onClick(View view) {
      // Tapping the filter row inverts the checkbox on screen only. Nothing is sent or saved until
      // sendFilterMsgChange runs and a successful reply comes back.
      if(view == this.filterMsgLayout) {
         CheckBox checkBox;
         boolean checked;
         if(this.filterMsgCheckBox.isChecked()) {
            checkBox = this.filterMsgCheckBox;
            checked = false;
         } else {
            checkBox = this.filterMsgCheckBox;
            checked = true;
         }

         checkBox.setChecked(checked);
      } else {
         int screenId;
         AppEngine appEngine;
         // Teachers and other users are sent to different tone screens, ids 44 and 45. The
         // reminder-time row opens screen 46 whatever the role.
         if(view == this.toneSelectLayout) {
            if(this.engine.isTeacher()) {
               appEngine = this.engine;
               screenId = 44;
            } else {
               appEngine = this.engine;
               screenId = 45;
            }

            appEngine.showScreen(screenId);
         } else {
            // Clicks from any view other than the three rows are ignored.
            if(view != this.msgRemindTimeLayout) {
               return;
            }

            appEngine = this.engine;
            screenId = 46;
            appEngine.showScreen(screenId);
         }
      }

   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      View view = inflater.inflate(LayoutRes.setting_general_msg_remind, container, false);
      this.remindSetting = GeneralInfoSettings.getInstance();
      TopBar topBar = (TopBar)view.findViewById(ViewIds.top_bar);
      topBar.setMode(1);
      topBar.getTilte().setText(StringIds.text_new_msg_reminde);
      // The top bar shows a right-hand text action and hides the right button. That text action
      // gets SubmitClickListener4.
      topBar.getRightTextView().setVisibility(View.VISIBLE);
      topBar.getRightBtn().setVisibility(View.GONE);
      topBar.getLeftBtn().setOnClickListener(new ActionClickListener7(this));
      topBar.getRightTextView().setOnClickListener(new SubmitClickListener4(this));
      this.filterMsgLayout = (RelativeLayout)view.findViewById(ViewIds.filter_msg_rl);
      this.filterMsgLayout.setOnClickListener(this);
      this.filterMsgCheckBox = (CheckBox)view.findViewById(ViewIds.filter_msg_chkbox);
      this.toneSelectLayout = (RelativeLayout)view.findViewById(ViewIds.tone_select_setting_rl);
      this.toneSelectLayout.setOnClickListener(this);
      this.msgRemindTimeLayout = (RelativeLayout)view.findViewById(ViewIds.msg_remind_time_setting_rl);
      this.msgRemindTimeLayout.setOnClickListener(this);
      this.filterMsgHintView = (TextView)view.findViewById(ViewIds.filter_msg_hint_tv);
      this.toneSelectedView = (TextView)view.findViewById(ViewIds.tone_selected_tv);
      return view;
   }

   @Override
   public void onResume() {
      super.onResume();
      // This runs each time the screen comes back to the front, so a tone picked on the tone
      // screen shows up on return.
      this.toneSelectedView.setText(this.remindSetting.getTone2Name());
      // Message filtering is only offered to teachers
      if(!this.engine.isTeacher()) {
         this.filterMsgLayout.setVisibility(View.GONE);
         this.filterMsgHintView.setVisibility(View.GONE);
      } else {
         CheckBox checkBox;
         boolean checked;
         // A stored flag of 0 means unchecked, and any other value means checked.
         if(this.remindSetting.getFilterMsgFlag() == 0) {
            checkBox = this.filterMsgCheckBox;
            checked = false;
         } else {
            checkBox = this.filterMsgCheckBox;
            checked = true;
         }

         checkBox.setChecked(checked);
      }

   }

   @Override
   public void refresh(boolean force) {
   }

   /**
    * Writes 1 or 0, taken from the checkbox, into the settings and saves them. handleMessage calls
    * this only after a reply with errorCode 0.
    */
   public void saveRemindSwitch() {
      GeneralInfoSettings settings;
      int flag;
      if(this.filterMsgCheckBox.isChecked()) {
         flag = 1;
         settings = this.remindSetting;
      } else {
         settings = this.remindSetting;
         flag = 0;
      }

      settings.setFilterMsgFlag(flag);
      this.remindSetting.save();
   }

   /**
    * Resolves the string resource id to text and passes it to the text overload of showInProgress.
    */
   @Override
   public void showInProgress(int messageId, boolean cancelable, boolean showDialog) {
      this.showInProgress(this.getString(messageId), cancelable, showDialog);
   }
}
