/*
 * Hosts the bottom tabs. init builds one equally wide text tab per TABS entry inside R.id.tabs,
 * and each tap calls showTab. showTab hides the shown page and adds or re-shows the chosen one in
 * R.id.container, so a fragment is kept and reused once made. current holds the shown index and is
 * -1 before the first showTab.
 */
package bian.sheng.san;

import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import bian.sheng.san.ad.AdActivity;
import bian.sheng.san.fragment.SettingFragment;
import bian.sheng.san.fragment.Tab1Frament;
import bian.sheng.san.fragment.Tab2Frament;
import bian.sheng.san.fragment.Tab3Frament;
import bian.sheng.san.fragment.YuyinFragment1;

/**
 * The main screen: a page for each bottom tab, created when its tab is first chosen.
 */
public class MainActivity extends AdActivity {

    private static final String[] TABS = {"变声", "明星", "语音转文字", "音频编辑", "我的"};
    private final Fragment[] pages = new Fragment[TABS.length];
    /**
     * -1 means no page is shown yet, so the first showTab has nothing to hide.
     */
    private int current = -1;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_main;
    }

    @Override
    protected void init() {
        LinearLayout tabs = findViewById(R.id.tabs);
        for (int i = 0; i < TABS.length; i++) {
            TextView tab = new TextView(this);
            tab.setText(TABS[i]);
            tab.setGravity(Gravity.CENTER);
            int index = i;
            tab.setOnClickListener(v -> showTab(index));
            // Zero width with weight 1 splits the bar evenly, for example five tabs of a fifth
            // each.
            tabs.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        }
        // Opens the first tab; with current at -1 this always adds page 0.
        showTab(0);
    }

    /**
     * The order differs from the class names: index 2 gives YuyinFragment1 and 3 gives
     * Tab3Frament; 4 and any other index fall to SettingFragment.
     */
    private Fragment newPage(int index) {
        switch (index) {
            case 0:
                return new Tab1Frament();
            case 1:
                return new Tab2Frament();
            case 2:
                return new YuyinFragment1();
            case 3:
                return new Tab3Frament();
            default:
                return new SettingFragment();
        }
    }

    public void showTab(int index) {
        // Tapping the shown tab does nothing, so no empty transaction runs.
        if (index == current) return;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (current != -1) transaction.hide(pages[current]);
        if (pages[index] == null) {
            pages[index] = newPage(index);
            transaction.add(R.id.container, pages[index]);
        } else {
            transaction.show(pages[index]);
        }
        // commitNow applies the hide and add at once, before current moves to the new index.
        transaction.commitNow();
        current = index;
        LinearLayout tabs = findViewById(R.id.tabs);
        // Only the chosen tab is coloured; every other child goes grey, which clears the previous
        // highlight.
        for (int i = 0; i < tabs.getChildCount(); i++) {
            ((TextView) tabs.getChildAt(i)).setTextColor(i == index ? Color.parseColor("#3F51B5") : Color.GRAY);
        }
    }
}
