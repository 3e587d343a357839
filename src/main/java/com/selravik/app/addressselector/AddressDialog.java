/*
 * Three pieces of shared state hold the choice. selected holds the chosen area for each level,
 * areas and areaNames hold the list now shown, and currentLevel says which level that list belongs
 * to. show calls loadLevel(0). A list tap goes to selectArea, which records the choice and then
 * either loads the next level or reports through notifySelected. loadLevel also reports when a
 * deeper level comes back empty, and refreshTabs redraws the header after each change.
 */
package com.selravik.app.addressselector;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.selravik.app.addressselector.api.AreaSelectorService;
import com.selravik.app.addressselector.dto.AreaListDTO;
import com.selravik.commonlib.network.hg.HGDefaultObserver;
import com.selravik.commonlib.network.hg.HGResultHelper;
import com.selravik.commonlib.utils.RxSchedulersHelper;
import com.selravik.config.ApiServiceProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom dialog that picks an area level by level: province, city, county, town. Each choice loads
 * the next level's areas (area/listByParentId); the choice is complete after the town, or as soon
 * as a level has no areas below it. The tabs at the top show the levels chosen so far; tapping one
 * chooses that level again.
 */
public class AddressDialog extends Dialog {

    /**
     * parentId of the top level (provinces).
     */
    public static final int ROOT_PARENT_ID = 0;
    /**
     * Province, city, county and town: this sets the size of selected and the number of areas
     * passed to the listener.
     */
    public static final int LEVEL_COUNT = 4;

    /**
     * When set, the close button calls it instead of dismissing, so this listener must dismiss the
     * dialog itself.
     */
    public interface OnDialogCloseListener {
        void onDialogClose();
    }

    private final AreaSelectorService areaService;
    /**
     * The index is the level. A new choice at a level clears each deeper entry in selectArea.
     */
    private final AreaListDTO[] selected = new AreaListDTO[LEVEL_COUNT];
    /**
     * Kept parallel with areaNames: row i of the list shows areaNames[i], and tapping it picks
     * areas[i].
     */
    private final List<AreaListDTO> areas = new ArrayList<>();
    /**
     * The ArrayAdapter wraps this same list, so the list is changed in place and followed by
     * notifyDataSetChanged rather than replaced.
     */
    private final List<String> areaNames = new ArrayList<>();
    private final ArrayAdapter<String> listAdapter;
    private final LinearLayout tabLayout;
    /**
     * Level whose areas the list shows.
     */
    private int currentLevel = 0;
    /**
     * Set only in loadLevel's success path, at level 0 with a non-empty list. An empty or failed
     * reply leaves it false.
     */
    private boolean loaded = false;

    private OnAddressSelectedListener addressSelectedListener;
    private OnDialogCloseListener dialogCloseListener;

    public AddressDialog(Context context) {
        super(context);
        // Window features must be requested before setContentView, which comes later in this
        // constructor.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        areaService = ApiServiceProvider.INSTANCE.getService(AreaSelectorService.class);

        int padding = dp(context, 15);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout header = new LinearLayout(context);
        header.setOrientation(LinearLayout.HORIZONTAL);
        header.setGravity(Gravity.CENTER_VERTICAL);
        header.setPadding(padding, padding, padding, padding);
        tabLayout = new LinearLayout(context);
        tabLayout.setOrientation(LinearLayout.HORIZONTAL);
        // Zero width with weight 1 gives the tabs all the header space to the left of the close
        // button.
        header.addView(tabLayout, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        TextView close = new TextView(context);
        close.setText("×");
        close.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        close.setGravity(Gravity.CENTER);
        close.setMinWidth(dp(context, 40));
        close.setOnClickListener(v -> {
            if (dialogCloseListener != null) {
                dialogCloseListener.onDialogClose();
            } else {
                dismiss();
            }
        });
        header.addView(close);
        root.addView(header);

        ListView listView = new ListView(context);
        listAdapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, areaNames);
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectArea(position);
            }
        });
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                context.getResources().getDisplayMetrics().heightPixels / 2));
        setContentView(root);

        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
        // With currentLevel at 0 and nothing selected, this draws a single red "请选择" tab.
        refreshTabs();
    }

    public void setOnAddressSelectedListener(OnAddressSelectedListener listener) {
        this.addressSelectedListener = listener;
    }

    public void setOnDialogCloseListener(OnDialogCloseListener listener) {
        this.dialogCloseListener = listener;
    }

    @Override
    public void show() {
        super.show();
        // The provinces are loaded on show until they have loaded once; later shows keep the last choice.
        if (!loaded) {
            loadLevel(0);
        }
    }

    /**
     * Shows the areas of level below the area chosen at level - 1 (the provinces for level 0).
     */
    private void loadLevel(final int level) {
        // For level > 0, selected[level - 1] is already set. selectArea fills
        // selected[currentLevel] before it loads currentLevel + 1, and a tab only reloads a level
        // whose lower levels are already chosen.
        Integer parentId = level == 0 ? Integer.valueOf(ROOT_PARENT_ID) : selected[level - 1].getId();
        areaService.listByParentId(parentId)
                .compose(HGResultHelper.<List<AreaListDTO>>handleHGResult())
                .compose(RxSchedulersHelper.<List<AreaListDTO>>applySchedulers())
                .subscribe(new HGDefaultObserver<List<AreaListDTO>>() {
                    @Override
                    public void onSuccess(List<AreaListDTO> list) {
                        // An empty reply at level 0 changes nothing. At a deeper level the choice
                        // ends there: for a county with no towns, the listener gets null for town.
                        if (list == null || list.isEmpty()) {
                            if (level > 0) {
                                // nothing below the last choice: it is complete
                                notifySelected();
                            }
                            return;
                        }
                        if (level == 0) {
                            loaded = true;
                        }
                        // State is replaced only on a non-empty reply, so the previous list stays
                        // visible until that reply arrives.
                        currentLevel = level;
                        areas.clear();
                        areas.addAll(list);
                        areaNames.clear();
                        for (AreaListDTO area : list) {
                            areaNames.add(area.getName() == null ? "" : area.getName());
                        }
                        listAdapter.notifyDataSetChanged();
                        refreshTabs();
                    }
                });
    }

    private void selectArea(int position) {
        if (position < 0 || position >= areas.size()) {
            return;
        }
        selected[currentLevel] = areas.get(position);
        // Choosing a new province clears the old city, county and town, so neither the tabs nor
        // the listener see a leftover deeper choice.
        for (int i = currentLevel + 1; i < LEVEL_COUNT; i++) {
            selected[i] = null;
        }
        refreshTabs();
        // Choosing a town at the last level completes without another request.
        if (currentLevel == LEVEL_COUNT - 1) {
            notifySelected();
        } else {
            loadLevel(currentLevel + 1);
        }
    }

    private void notifySelected() {
        if (addressSelectedListener != null) {
            addressSelectedListener.onAddressSelected(selected[0], selected[1], selected[2], selected[3]);
        }
    }

    /**
     * One tab per chosen level, then "请选择" for the level being chosen.
     */
    private void refreshTabs() {
        tabLayout.removeAllViews();
        Context context = getContext();
        // Draws currentLevel + 1 tabs, capped at LEVEL_COUNT. For example, at level 2 with a
        // province and a city chosen, it draws two clickable name tabs and then a red "请选择".
        for (int i = 0; i <= currentLevel && i < LEVEL_COUNT; i++) {
            final int level = i;
            TextView tab = new TextView(context);
            tab.setPadding(0, 0, dp(context, 15), 0);
            AreaListDTO area = selected[i];
            // Only levels below currentLevel get a click listener, and tapping one reloads that
            // level's list from its parent. The tab for the current level is red and shows its
            // choice once one is made, as after picking a town.
            if (area != null && i < currentLevel) {
                tab.setText(area.getName());
                tab.setOnClickListener(v -> loadLevel(level));
            } else {
                tab.setText(area != null ? area.getName() : "请选择");
                tab.setTextColor(Color.RED);
            }
            tabLayout.addView(tab);
        }
    }

    private static int dp(Context context, float dp) {
        // Adds 0.5 before truncating so the value rounds: 15 dp at density 2.75 is 41.25 + 0.5 =
        // 41.75, which gives 41 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
