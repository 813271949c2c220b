/*
 * Edits the reminder time window held in GeneralInfoSettings: either all day, or a start and an
 * end time shown in two rows. Tapping a time row stores which bound is being edited in the
 * settings' vibrate flag and opens a 24-hour picker seeded from that bound. validateAndSaveTime
 * then formats the hour and minute and saves them only if the start stays before the end. Toggling
 * all day flips the checkbox, the stored flag and the visibility of the time rows, and onResume
 * re-applies the stored flag to the UI.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.StringIds;
import com.obnolio.xiaoxuntong.drawable.ViewIds;
import com.obnolio.xiaoxuntong.bj.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.bj.setting.GeneralInfoSettings;
import com.obnolio.xiaoxuntong.beijing.widget.TopBar;

public class RemindTimeFragment extends BaseFragment implements View.OnClickListener{
	 
	 private RelativeLayout allDayRemindLayout = null;
	 private RelativeLayout rangeTimeRemindLayout = null;
	 private RelativeLayout  startTimeLayout =  null;
	 private RelativeLayout endTimeLayout = null;
	 private CheckBox remindCheckBox = null;
	 private TextView startTimeText = null;
	 private TextView endTimeText = null;
	 private GeneralInfoSettings reminderSettings = null;
	 /**
	  * Shared by every picker this fragment opens.
	  */
	 private TimePickerDialog.OnTimeSetListener timeSetListener =  new TimeSetListener(this);

	   // the flag tells whether the start time (true) or the end time (false) is being edited
	   public void showTimePicker(){	           
	       	String src = "";
	       	if(reminderSettings.isVibrateEnabled()){
	       		src = reminderSettings.getRemindStartTime();
	       	}
	       	else{
	       		src = reminderSettings.getRemindEndTime();
	       	}
	                
	       	// Expects "HH:mm"; for "08:30" the split gives hour 8 and minute 30, which are stored
	       	// in fields that validateAndSaveTime later reads.
	       	String[] sep = src.split(":");
	       	hour = Integer.parseInt(sep[0]);
	       	minute = Integer.parseInt(sep[1]);
	       	// The final true selects 24-hour display.
	       	new TimePickerDialog(engine.getActivity(), timeSetListener, hour, minute, true).show();
	    }
	   
	   /**
	    * Shared between showTimePicker, which seeds them, and validateAndSaveTime, which formats
	    * them.
	    */
	   int hour = 0;
	   int minute = 0;
	  
	     public void onClick(View v) {	
	       	  // Views are matched by identity. rangeTimeRemindLayout is registered on this
	       	  // listener too but matches no branch, so its clicks do nothing.
	       	  if(v == startTimeLayout){     		
	       		 // The vibrate flag is set before showTimePicker runs because that method reads it
	       		 // to choose which stored time to show.
	       		 reminderSettings.setVibrateEnabled(true);           		 
	       		 showTimePicker();           		 
	       	}
	       	else if(v == endTimeLayout){          		
	       		 reminderSettings.setVibrateEnabled(false);         
	       		 showTimePicker();           		
	       	}
	         else if(v == allDayRemindLayout){
	        		toggleRemindRange();
	        	}
	  }
	 
	  private void toggleRemindRange(){
      	// Only changes the flag in memory; it is written out by save(), which saveRemindSwitch and
      	// validateAndSaveTime call.
      	if(remindCheckBox.isChecked() == true){
      		remindCheckBox.setChecked(false);
      		reminderSettings.setAllDayRemindFlag(0);
      		rangeTimeRemindLayout.setVisibility(View.VISIBLE);            		
      		startTimeLayout.setVisibility(View.VISIBLE);
      		endTimeLayout.setVisibility(View.VISIBLE); 
      	}
      	else{ 
      		remindCheckBox.setChecked(true);
      		reminderSettings.setAllDayRemindFlag(1);
      		rangeTimeRemindLayout.setVisibility(View.GONE);
      		startTimeLayout.setVisibility(View.GONE);
      		endTimeLayout.setVisibility(View.GONE); 
      	}
      }
	   
	  private void refreshRemindState(){
      	// Flag 0 means a time range; any other value is treated as all day and normalized back to
      	// 1.
      	if(reminderSettings.getAllDayRemindFlag() == 0){
      		remindCheckBox.setChecked(false);
      		reminderSettings.setAllDayRemindFlag(0);
      		rangeTimeRemindLayout.setVisibility(View.VISIBLE);            		
      		startTimeLayout.setVisibility(View.VISIBLE);
      		endTimeLayout.setVisibility(View.VISIBLE); 
      	}
      	else{ 
      		remindCheckBox.setChecked(true);
      		reminderSettings.setAllDayRemindFlag(1);
      		rangeTimeRemindLayout.setVisibility(View.GONE);
      		startTimeLayout.setVisibility(View.GONE);
      		endTimeLayout.setVisibility(View.GONE); 
      	}
      }
	  
	/**
	 * Takes the flag from the checkbox rather than from the stored value, then saves all reminder
	 * settings.
	 */
	final void saveRemindSwitch(){
		if(remindCheckBox.isChecked()){
			reminderSettings.setAllDayRemindFlag(1);
		}
		else{
			reminderSettings.setAllDayRemindFlag(0);
		}
		reminderSettings.save();
	}
	  
	  
	  final boolean validateAndSaveTime(){
	     	// Zero padding keeps string order equal to time order: "09:05" sorts before "10:00",
	     	// while "9:5" would sort after it.
	     	String src = String.format("%02d", hour) + ":" + String.format("%02d", minute);
	     
	     	
	     	if(reminderSettings.isVibrateEnabled()){
	     		 // The comparison is strict, so a start equal to the end is rejected; for example,
	     		 // start "10:00" against end "10:00" shows the toast and returns false.
	     		 if(src.compareTo(reminderSettings.getRemindEndTime()) < 0){
	     			startTimeText.setText(src);       		
	     	        reminderSettings.setRemindStartTime(src);
	     	        reminderSettings.save();
	     	        return true;
	     	     }
	     	     else{
	     	    	Toast.makeText(engine.getActivity(), "开始时间要小于结束时间:" + reminderSettings.getRemindEndTime(), Toast.LENGTH_SHORT).show();
	     	    	return false;
	     	     }
	     	}
	     	else{
	     		 // The end follows the matching rule: it must be strictly after the stored start.
	     		 if(src.compareTo(reminderSettings.getRemindStartTime()) > 0){
	      			endTimeText.setText(src);       		
	      	        reminderSettings.setRemindEndTime(src);
	      	        reminderSettings.save();
	      	        return true;
	      	     }
	      	     else{
	      	    	Toast.makeText(engine.getActivity(), "结束时间要大于开始时间:"+reminderSettings.getRemindStartTime(), Toast.LENGTH_SHORT).show();
	      	    	return false;
	      	     }
	     	}     	
	     	
	  }
	    
	 public void handleMessage(Bundle bundle){
		
	 }
	 
	 public void onActivityResult(int requestCode, int resultCode, Intent data){
		
	 }

	
	public void onResume(){
		 super.onResume();
	
		 // Runs on every resume, so the checkbox and rows match the stored flag, which toggling
		 // may have changed without saving.
		 refreshRemindState();
	}

	@Override
	public void refresh(boolean clean) {
		
	}
	
	 public View onCreateView(LayoutInflater layoutInflater, ViewGroup parent, Bundle bundle) {
			 View inflate = layoutInflater.inflate(LayoutRes.setting_general_remind_time, parent, false);
		    // Settings are fetched before the text views below read their start and end times.
		    reminderSettings =  GeneralInfoSettings.getInstance();
		   
		    TopBar topBar = (TopBar) inflate.findViewById(ViewIds.top_bar);
			topBar.setMode(1);
			topBar.getTilte().setText(StringIds.text_msg_remind_time_setting);
			topBar.getRightBtn().setVisibility(View.GONE);		
			topBar.getLeftBtn().setOnClickListener(new CancelClickListener2(this));  
			
		
			allDayRemindLayout = (RelativeLayout) inflate.findViewById(ViewIds.all_day_remind_rl) ;
			allDayRemindLayout.setOnClickListener(this);            	
			
			rangeTimeRemindLayout = (RelativeLayout) inflate.findViewById(ViewIds.rang_time_remind_rl) ;
			rangeTimeRemindLayout.setOnClickListener(this);
			
			startTimeLayout = (RelativeLayout) inflate.findViewById(ViewIds.start_time_setting_rl);
			startTimeLayout.setOnClickListener(this);
			
			endTimeLayout =  (RelativeLayout)inflate.findViewById(ViewIds.end_time_setting_rl);
			endTimeLayout.setOnClickListener(this);
			
			remindCheckBox = (CheckBox) inflate.findViewById(ViewIds.remind_time_chkbox);
			startTimeText  = (TextView) inflate.findViewById(ViewIds.remind_time_start_tv);
			startTimeText.setText(reminderSettings.getRemindStartTime());
			endTimeText  = (TextView) inflate.findViewById(ViewIds.remind_time_end_tv);
			endTimeText.setText(reminderSettings.getRemindEndTime());		
			
	         return inflate;
	        }

}
