/*
 * Fits the chat library's conversation history screen to this app's header. The overridden
 * setupView hook hides the contacts icon and turns the left icon into a menu button.
 */
package com.app.nordavex.ui.conversation;

import android.view.View;
import android.widget.ImageView;

import com.app.nordavex.R;
import com.app.nordavex.ui.main.MainActivity;
import com.easemob.chatuidemo.activity.ChatAllHistoryFragment;

public class ConversationFragment extends ChatAllHistoryFragment
{

    @Override
    protected void setupView()
    {
        // getView() is used here, so the hook needs the fragment's view to exist already.
        ImageView im_contact = ((ImageView) getView().findViewById(R.id.im_contact));
        im_contact.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                ContactsActivity.start(getActivity());
            }
        });
        im_contact.setVisibility(View.GONE);

        ImageView img_left = (ImageView) getView().findViewById(R.id.img_left);
        img_left.setVisibility(View.VISIBLE);
        img_left.setImageResource(R.drawable.ic_menu);
        // As on the course list, the tap toggles the side menu only when the host is MainActivity.
        img_left.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                if (getActivity() instanceof MainActivity)
                {
                    ((MainActivity) getActivity()).toggle();
                }
            }
        });
    }
}
