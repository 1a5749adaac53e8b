/*
 * Inflates the contact layout into a vertical LinearLayout and exposes its title bar and contact
 * list, so a host screen can style the bar and listen to the list. initDefault asks the list to
 * fetch friends. The rows appear later, when the IM call answers.
 */
package com.seltanix.zalo.common.tencent.contact;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.seltanix.zalo.R;

/**
 * The contact screen: a title bar over the friend list with its "new friends" and "blacklist"
 * rows.
 */
public class ContactLayout extends LinearLayout implements IContactLayout {

    private TitleBarLayout mTitleBar;
    private ContactListView mContactListView;

    public ContactLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Runs from the constructor, so both fields are set before any getter. The layout must contain
     * the ids contact_titlebar and contact_listview, or the getters return null.
     */
    private void init() {
        setOrientation(VERTICAL);
        inflate(getContext(), R.layout.contact_layout, this);
        mTitleBar = findViewById(R.id.contact_titlebar);
        mContactListView = findViewById(R.id.contact_listview);
    }

    /** (Re)loads the friend list. */
    public void initDefault() {
        // Returns at once; the list fills itself when the friendship manager answers.
        mContactListView.loadDataSource(ContactListView.DATA_SOURCE_FRIEND_LIST);
    }

    @Override
    public ContactListView getContactListView() {
        return mContactListView;
    }

    @Override
    public void setParentLayout(Object parent) {
    }

    @Override
    public TitleBarLayout getTitleBar() {
        return mTitleBar;
    }
}
