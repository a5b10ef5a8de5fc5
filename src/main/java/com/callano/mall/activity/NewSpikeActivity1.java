/*
 * Sets up a screen whose tab strip and view pager show three fragments, labelled by the three
 * titles in title_list. onCreate reads the stored token values and fills the titles. It then calls
 * init to find the views, creates the fragments, and links the TabLayout to the ViewPager before
 * giving the pager its FragmentAdapter.
 */
package com.callano.mall.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.callano.mall.R;
import com.callano.mall.adapter.FragmentAdapter;
import com.callano.mall.fragment.SplikeOneFragment;
import com.callano.mall.fragment.SplikeThreeFragment;
import com.callano.mall.fragment.SplikeTwoFragment;

import java.util.ArrayList;
import java.util.List;

public class NewSpikeActivity1 extends BaseActivity {
    private LinearLayout back;
    private ViewPager vp_spike;
    private TabLayout tl_spike;
    /**
     * The fragments and titles are handed together to FragmentAdapter. The order of the adds in
     * onCreate puts each fragment at the same index as its title.
     */
    private ArrayList<Fragment> mFragments = new ArrayList<Fragment>();
    private List<String> title_list = new ArrayList<>();
    private String token;
    private String isAudit;
    private SharedPreferences token_sp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spike_add);
        token_sp = getSharedPreferences("token", Context.MODE_PRIVATE);
        token = token_sp.getString("TOKEN", "");
        isAudit = token_sp.getString("ISAUDIT", "");
        title_list.add("正在疯抢");
        title_list.add("即将开抢");
        title_list.add("明日预告");
        // init has to run before the setup below, because it assigns tl_spike and vp_spike, which
        // are null until then.
        init();
        SplikeOneFragment splike1 = new SplikeOneFragment();
        SplikeTwoFragment splike2 = new SplikeTwoFragment();
        SplikeThreeFragment splike3 = new SplikeThreeFragment();

        mFragments.add(splike1);
        mFragments.add(splike2);
        mFragments.add(splike3);
        tl_spike.setupWithViewPager(vp_spike);
        vp_spike.setAdapter(new FragmentAdapter(getSupportFragmentManager(), mFragments, title_list));

    }

    private void init() {
        back = (LinearLayout) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tl_spike = (TabLayout) findViewById(R.id.tl_spike);
        vp_spike = (ViewPager) findViewById(R.id.vp_spike);
        // Fixed mode lays the three tabs out across the strip without scrolling.
        tl_spike.setTabMode(TabLayout.MODE_FIXED);
    }
}
