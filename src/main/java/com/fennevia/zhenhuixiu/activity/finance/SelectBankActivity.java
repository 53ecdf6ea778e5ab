/*
 * Builds the bank list from two parallel string-array resources, pairs entries by index, and shows
 * only the names in a plain ListView. BankListEntity keeps the id–name pairs, so a tap on row i
 * returns the ids[i] and names[i] that made that row.
 */
package com.fennevia.zhenhuixiu.activity.finance;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.fennevia.zhenhuixiu.R;
import com.fennevia.zhenhuixiu.activity.CommonActivity;
import com.fennevia.zhenhuixiu.activity.finance.entity.BankListEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择开户行, started for a result by UpdateBankInfoActivity. Lists the banks of
 * res/values/banks.xml (bank_names, with the parallel bank_ids); a tap returns RESULT_OK with the
 * String extras "bankId" and "bankName". Backing out returns RESULT_CANCELED.
 */
public class SelectBankActivity extends CommonActivity {

    /**
     * Filled once in onCreate and read by the click listener, so its order must match the
     * adapter's list.
     */
    private final BankListEntity bankList = new BankListEntity();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_bank);
        findTitle("选择开户行");

        String[] names = getResources().getStringArray(R.array.bank_names);
        String[] ids = getResources().getStringArray(R.array.bank_ids);
        List<BankListEntity.BankEntity> banks = new ArrayList<BankListEntity.BankEntity>();
        List<String> shown = new ArrayList<String>();
        // Stops at the shorter array: with 5 names and 4 ids only 4 rows appear and the fifth name
        // is dropped, so ids never shift against names.
        for (int i = 0; i < names.length && i < ids.length; i++) {
            BankListEntity.BankEntity bank = new BankListEntity.BankEntity();
            bank.setChooseItemId(ids[i]);
            bank.setChooseItemName(names[i]);
            banks.add(bank);
            shown.add(names[i]);
        }
        bankList.setInfoList(banks);

        ListView listView = (ListView) findViewById(R.id.bank_list);
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, shown));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter's rows and bankList were filled in the same loop, so position
                // indexes both in the same way.
                BankListEntity.BankEntity bank = bankList.getInfoList().get(position);
                Intent data = new Intent();
                data.putExtra("bankId", bank.getChooseItemId());
                data.putExtra("bankName", bank.getChooseItemName());
                // RESULT_OK is set only here, and finish() right after hands it back to the
                // caller.
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }
}
