/*
 * Reacts to a tap on a photo slot while publishing a topic: it hides the keyboard, then either
 * opens or edits that slot, or warns that no more images fit.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.widget.ImageView;
import android.widget.Toast;

import com.obnolio.xiaoxuntong.drawable.StringIds;

class ImageClickListener
implements com.obnolio.xiaoxuntong.bj.forum.adapter.PublishPhotoAdapter.PhotoClickCallback
{

    ImageClickListener( ForumPublishTopicScreen te)
    {
    	owner = te;
    }

    @Override
    public void onPhotoClick(int position, ImageView image)
    {
    	owner.hideKeyboard();
        // Positions 0 to 8 are accepted; a tap at position 9, the tenth slot, only shows the limit
        // toast.
        if(position < 9)
        {
            owner.draft.setMaxImages(position);
            // An uploaded item opens screen 89, while any other item shows the tool popup to pick
            // an image.
            if(owner.draft.getItems().get(position).isUploaded())
                owner.engine.showScreen(89);
            else
                owner.showToolPopWindow();
        } else
        {
            Toast.makeText(owner.engine.getActivity(), owner.getString(StringIds.tip_can_not_publish_image_more), Toast.LENGTH_SHORT).show();
        }
    }

	final ForumPublishTopicScreen owner;
}
