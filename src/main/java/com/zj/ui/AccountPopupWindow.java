/*
 * Shows a dropdown, anchored to a view, of the accounts held by AccountStore, and hands the chosen
 * account and its stored password to an AccountSelectListener. The constructor reads the account
 * map once, so accounts saved later do not appear until a new popup is built. A clicked position
 * picks a name from accounts, and the password is then looked up by that name in the same captured
 * map, so the list and the map stay paired.
 */
package com.zj.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListPopupWindow;

import com.zj.R;
import com.zj.utils.account.AccountStore;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

public class AccountPopupWindow extends ListPopupWindow {
    private List<String> accounts =new ArrayList<>();
    private Context context;

    public AccountPopupWindow(Context context, View anchorView , final AccountSelectListener listener) {
        super(context);
        this.context = context;
        new AccountStore(this.context);
        final Map<String,String> accountMap = AccountStore.getAccounts();
        // Copying the entries into a list allows the backward walk below: listIterator(size)
        // starts past the last entry, so entries A, B, C in map order become accounts C, B, A.
        List<Map.Entry<String,String>> arraylist = new ArrayList<>(accountMap.entrySet());
        // Most recently saved accounts first
        for (ListIterator<Map.Entry<String, String>> it = arraylist.listIterator(accountMap.size()); it.hasPrevious();) {
            Map.Entry<String, String> entry = it.previous();
            accounts.add(entry.getKey());
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                this.context , android.R.layout.simple_list_item_1, accounts);
                setAdapter(adapter);
        setAnchorView(anchorView);
        setModal(true);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(this.context.getResources().getDrawable(R.drawable.zjsdk_bg_popup_bg));
        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listener.onAccountSelected(accounts.get(position),accountMap.get(accounts.get(position)));
                dismiss();
            }
        });
    }

    public interface AccountSelectListener {
        void onAccountSelected(String account, String password);
    }
}
