/*
 * Reads a Settlement from the intent in onCreate before bindView uses it. It shows the goods count
 * in a header and the settlement's data rows through PaymentAdapter in a vertical list.
 */
package com.callano.mall.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callano.mall.R;
import com.callano.mall.adapter.PaymentAdapter;
import com.callano.mall.entity.Settlement;

/**
 * All products of the order being confirmed.
 */
public class ProductListActivity extends BaseActivity {

    private LinearLayout back;
    private TextView tv_count;
    private RecyclerView rv_product;
    private Settlement se;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_list);
        // If no extra is stored under "ProductList", se stays null and bindView throws at
        // se.getGoodsNum().
        se = (Settlement) getIntent().getSerializableExtra("ProductList");
        bindView();
    }

    private void bindView() {
        back = (LinearLayout) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_count = (TextView) findViewById(R.id.tv_count);
        // A goods count of 3 reads "共3件商品".
        tv_count.setText("共" + se.getGoodsNum() + "件商品");
        rv_product = (RecyclerView) findViewById(R.id.rv_product);
        rv_product.setLayoutManager(new LinearLayoutManager(this));
        rv_product.setAdapter(new PaymentAdapter(this, se.getData()));
    }
}
