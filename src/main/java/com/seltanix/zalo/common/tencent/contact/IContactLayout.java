/*
 * Adds access to the contact list view to the layout contract.
 */
package com.seltanix.zalo.common.tencent.contact;

public interface IContactLayout extends ILayout {
    ContactListView getContactListView();
}
