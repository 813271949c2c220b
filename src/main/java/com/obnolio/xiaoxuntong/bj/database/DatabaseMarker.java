package com.obnolio.xiaoxuntong.bj.database;

/**
 * Declares no members; AppDatabaseHelper and SpareDatabaseHelper implement it as a shared type.
 * The column lists below are maintained by hand and must follow the create statements in
 * AppDatabaseHelper.onCreate, since nothing checks them.
 */
public interface DatabaseMarker {

	/*
	 *  favorite_msg_table table's columns: favorite_msg_id,favorite_msg_user_flag,
	 *  favorite_msg_contact_id,favorite_msg_avatar,favorite_msg_alias,
	 *  favorite_msg_content_type,favorite_msg_content,favorite_msg_audio_len,
	 *  favorite_msg_content_url,favorite_msg_time,userId
	 */

	/*
	 *  favorite_detail_table table's columns: favorite_id,favorite_msg_id
	 *  favorite_detail_upload_action,userId
	 */

	/*
	 *  group_table table's columns: group_id,group_name,group_pinyin_name,userId
	 */

	/*
	 * group_member_table table's columns: group_id,group_member_id,userId
	 */
	
	/*
	 *  topic_receiver_table table's columns: topic_id,topic_receiver_uid,userId
	 */
	
	/* 
	 * parent_info_table table's columns:contact_id,child_id,child_avatar,
	 * child_avatar_url,child_name,child_sex,child_birthday,child_class_info,
	 * child_info_visible,userId
	 */
	
	/*
	 * class_member_table table's columns: class_id,class_member_id,userId
	 */
	
	/*
	 *  teacher_info_table table's columns: contact_id,teacher_honor,teacher_class_info,
	 *  teacher_info_visible,userId
	 */		
	
	/**
	 * class_table table's columns: class_id,class_name,class_pinyin_name,userId	
	 */

	/*
	 * teach_info_table	table's columns:   _id,userId,act_teacher_classes,act_course_classes,act_subjects,act_school
	 */

  	/*
	 * message_state_table table's columns: message_id,message_terminate_id
	 *  message_receiver_user_id,message_state,message_reply_content,userId
	 */

	/*
	 * forum_speaker_table columns: forum_speaker_id,forum_speaker_name,forum_speaker_avatar_url,forum_speaker_avatar_path
	 */

	/*
	 * forum_like_table columns: forum_topic_id,forum_comment_author_id,forum_comment_author_name,forum_like_time
	 */
}
