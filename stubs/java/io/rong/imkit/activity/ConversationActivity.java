/*
 * Stand-in for RongCloud IMKit's conversation screen (opened by RongIM.startConversation and its
 * startPrivateChat / startGroupChat shortcuts): a plain screen, views built in code, that hosts
 * ConversationFragment for the address in its intent's data. Declare it in the manifest.
 */
package io.rong.imkit.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.FrameLayout;

import io.rong.imkit.fragment.ConversationFragment;

public class ConversationActivity extends FragmentActivity {

    /** An id outside the resource range, for the fragment's container. */
    private static final int CONTAINER_ID = 0x00c0ffee;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(CONTAINER_ID);
        setContentView(container);
        if (savedInstanceState == null) {
            ConversationFragment fragment = new ConversationFragment();
            fragment.setUri(getIntent().getData());
            getSupportFragmentManager().beginTransaction().add(CONTAINER_ID, fragment).commit();
        }
    }
}
