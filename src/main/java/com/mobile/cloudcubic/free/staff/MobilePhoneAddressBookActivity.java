/*
 * Reads the device's phone-number rows into contacts, copies the ones matching the search box into
 * shown, and hands the tapped row back to the caller. onCreate wires the list, the adapter and the
 * search box, then either loads at once or asks for READ_CONTACTS; onRequestPermissionsResult
 * loads once the permission is granted. loadContacts always ends in filter, and every edit of the
 * search text runs filter again, so shown and the adapter that reads it stay in step with the
 * text. emptyTx first carries the permission messages and, after loading, the no-contacts message.
 */
package com.mobile.cloudcubic.free.staff;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;

import java.util.ArrayList;

/**
 * 手机通讯录: picks one contact of the phone's address book, to fill a name and mobile field.
 * <p>
 * No extras. Lists the phone numbers of the device's contacts (ContactsContract Phone: display
 * name and number, sorted by name; asks for READ_CONTACTS when it is missing); the search box
 * narrows the list by name or number as it is typed. Tapping a contact hands back result code
 * 294 with "name" and "mobile" (the number as stored).
 */
public class MobilePhoneAddressBookActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /** The result code the callers read the contact under. */
    public static final int RESULT_CONTACT = 294;

    /**
     * Request code for the READ_CONTACTS prompt; onRequestPermissionsResult ignores results that
     * come back under any other code.
     */
    private static final int REQUEST_CONTACTS = 0x1c1;

    /**
     * Every phone row loaded, as {name, number}. The name is never null (empty instead) and the
     * number is never empty; a contact with two numbers gives two entries.
     */
    private final ArrayList<String[]> contacts = new ArrayList<>();
    /**
     * The subset of contacts matching the search text, in the same order. The adapter and
     * onItemClick both index into this list, so a position always refers to shown and not to
     * contacts.
     */
    private final ArrayList<String[]> shown = new ArrayList<>();

    private EditText searchEdit;
    private TextView emptyTx;
    private ContactAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        searchEdit = (EditText) findViewById(R.id.addressbook_search_edit);
        emptyTx = (TextView) findViewById(R.id.addressbook_empty_tx);
        ListView listView = (ListView) findViewById(R.id.addressbook_list);
        adapter = new ContactAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Filters after every edit. Before loading, contacts is empty, so this only leaves
                // emptyTx showing.
                filter();
            }
        });
        // With the permission already held, the list loads now; otherwise the screen waits for the
        // prompt's answer and explains why it is empty.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            loadContacts();
        } else {
            emptyTx.setText("需要读取通讯录的权限");
            emptyTx.setVisibility(View.VISIBLE);
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}, REQUEST_CONTACTS);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_CONTACTS) {
            return;
        }
        // An empty grantResults counts as a refusal, so the list stays empty and shows the
        // no-permission message.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadContacts();
        } else {
            emptyTx.setText("没有读取通讯录的权限");
            emptyTx.setVisibility(View.VISIBLE);
        }
    }

    private void loadContacts() {
        // Cleared first so that a second load does not duplicate rows.
        contacts.clear();
        String[] projection = {ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER};
        Cursor cursor = null;
        try {
            // Only the display name and the number are fetched, ordered by display name, so
            // contacts and shown keep that order.
            cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection,
                    null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC");
            // A null cursor skips the loop and leaves the list empty.
            while (cursor != null && cursor.moveToNext()) {
                String name = cursor.getString(0);
                String number = cursor.getString(1);
                // Rows without a number are skipped, since nothing could be handed back for them.
                if (TextUtils.isEmpty(number)) {
                    continue;
                }
                contacts.add(new String[]{name == null ? "" : name, number});
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // From here on emptyTx shows this message whenever shown is empty, including when contacts
        // exist but none match the search.
        emptyTx.setText("通讯录中没有联系人");
        filter();
    }

    /** Shows the contacts whose name or number contains the search text (all when it is empty). */
    private void filter() {
        // Trimmed search text; for example "  138 " is searched as "138".
        String key = searchEdit.getText().toString().trim();
        shown.clear();
        for (String[] contact : contacts) {
            // Names are matched as stored, and numbers with the spaces removed on both sides. For
            // example, the key "138 0013" becomes "1380013", which is found in a stored "138 0013
            // 8000" read as "13800138000". The match is case-sensitive.
            if (key.length() == 0 || contact[0].contains(key) || contact[1].replace(" ", "").contains(key.replace(" ", ""))) {
                shown.add(contact);
            }
        }
        // The empty hint follows shown after every filter.
        emptyTx.setVisibility(shown.isEmpty() ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes shown, the same list the adapter drew the rows from.
        String[] contact = shown.get(position);
        Intent data = new Intent();
        data.putExtra("name", contact[0]);
        data.putExtra("mobile", contact[1]);
        // The number goes back as stored, spaces included, and only under RESULT_CONTACT.
        setResult(RESULT_CONTACT, data);
        finish();
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.free_staff_mobilephoneaddressbook_activity);
    }

    @Override
    protected String setTitleString() {
        return "手机通讯录";
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onIntentClick(View view) {
    }

    @Override
    public void onSuccess(String result, int code) {
    }

    @Override
    public void onFailure(Object obj, int code) {
    }

    /** The rows: the contact's name and number. */
    private class ContactAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return shown.size();
        }

        @Override
        public Object getItem(int position) {
            return shown.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_coordination_workplan_addcopy_item, parent, false);
                // The row layout has a checkbox. It is hidden once, when the view is first
                // inflated, and a reused view keeps it hidden.
                convertView.findViewById(R.id.item_check).setVisibility(View.GONE);
            }
            String[] contact = shown.get(position);
            ((TextView) convertView.findViewById(R.id.item_name_tx)).setText(contact[0]);
            TextView sub = (TextView) convertView.findViewById(R.id.item_sub_tx);
            sub.setText(contact[1]);
            // Made visible on every bind, since every row here has a number.
            sub.setVisibility(View.VISIBLE);
            return convertView;
        }
    }
}
