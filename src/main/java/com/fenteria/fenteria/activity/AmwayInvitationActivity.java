/*
 * Drives an invitation reward screen: it reads a JSON map from the launching intent, posts that
 * map to invite endpoints and shows the returned first reward row (code entry, activate and claim
 * buttons) above a list of further reward rows. An overlay panel, ll_nvit_bg, swaps in for the
 * main panel to show either the invite record list or the rules text, and its visibility decides
 * whether the main close button works. The same inviteActivitysMap serves as the request body for
 * every call, and button handlers add keys to it before posting, so keys from earlier clicks stay
 * in later requests. firstRowBean and each list bean carry the acquired and achieved flags that
 * choose button images and gate clicks, and successful posts update those flags locally instead of
 * fetching again.
 */
package com.fenteria.fenteria.activity;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenteria.fenteria.MyApp;
import com.fenteria.fenteria.R;
import com.fenteria.fenteria.entity.GetInviteActivitysBean;
import com.fenteria.fenteria.entity.GetInviteNvitListBean;
import com.fenteria.fenteria.entity.HttpBaseBean;
import com.fenteria.fenteria.http.PackOkHttpUtils;
import com.fenteria.fenteria.utils.JsonUtils;
import com.fenteria.fenteria.utils.MLog;
import com.fenteria.fenteria.utils.MStringUtils;
import com.fenteria.fenteria.utils.MViewUtils;
import com.fenteria.fenteria.utils.MyToast;
import com.fenteria.fenteria.utils.PicassoUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 *  邀请奖励
 */
public class AmwayInvitationActivity extends ActivityBase {
    /**
     * Both constants are 1 but are compared against different fields; a row whose achieved flag
     * differs from ACHIEVED_NOTACHIEVED is treated as achieved, so the claim checks use "!="
     * against it.
     */
    private static final int ACQUIRED_NOTRECEIVED = 1;    // 1可领取未领取  //0不可领取、已领取
    private static final int ACHIEVED_NOTACHIEVED = 1;    // 1未达成       //0已达成
    /**
     * Parsed once from the intent extra and then mutated in place; for example, after an
     * activation click it still holds gameCode when a later claim or record request is posted.
     */
    private Map inviteActivitysMap;
    private TextView tv_my_amway;
    private EditText et_input_amway_code;
    private ImageView iv_prop1, iv_prop2, iv_prop3, iv_prop4, iv_btn_activation, iv_btn_draw;
    private View ll_amway_invi_bg, ll_nvit_bg;
    private ListView lv_amwaycode_award, lv_amway_nvit;
    private TextView tv_question, tv_nvitlist_zero;
    private AmwayCodeAwardAdapter amwayCodeAwardAdapter;
    /**
     * Replaced wholesale by the fetch callback, never appended to; the adapter reads this field on
     * every call, so the new list shows after notifyDataSetChanged.
     */
    private List<GetInviteActivitysBean.DataBean.ListBean> amwayCodeAwardList;
    private AmwayNvitAdapter amwayNvitAdapter;
    private List<GetInviteNvitListBean.DataBean> amwayNvitList;
    /**
     * Stays null until a fetch returns a first row; until then the activation, claim and rules
     * clicks do nothing.
     */
    private GetInviteActivitysBean.DataBean.FirstRowBean firstRowBean;

    @Override
    protected int getContentViewID() {
        return R.layout.activity_amway_invitation;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        tv_my_amway = findViewById(R.id.tv_my_amway);
        et_input_amway_code = findViewById(R.id.et_input_amway_code);
        iv_prop1 = findViewById(R.id.iv_prop1);
        iv_prop2 = findViewById(R.id.iv_prop2);
        iv_prop3 = findViewById(R.id.iv_prop3);
        iv_prop4 = findViewById(R.id.iv_prop4);
        iv_btn_activation = findViewById(R.id.iv_btn_activation);
        iv_btn_draw = findViewById(R.id.iv_btn_draw);
        ll_amway_invi_bg = findViewById(R.id.ll_amway_invi_bg);
        ll_nvit_bg = findViewById(R.id.ll_nvit_bg);
        lv_amwaycode_award = findViewById(R.id.lv_amwaycode_award);
        lv_amway_nvit = findViewById(R.id.lv_amway_nvit);
        tv_question = findViewById(R.id.tv_question);
        tv_nvitlist_zero = findViewById(R.id.tv_nvitlist_zero);
        // Lets long rules text scroll inside the TextView itself rather than needing a ScrollView
        // around it.
        tv_question.setMovementMethod(ScrollingMovementMethod.getInstance());
        findViewById(R.id.iv_btn_amway_close).setOnClickListener(//关闭
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // While the overlay is showing, this button is ignored and only the
                        // overlay's own close button brings the main panel back.
                        if (!MViewUtils.isVisible(ll_nvit_bg)) {
                            finish();
                        }
                    }
                });
        findViewById(R.id.iv_btn_amway_close_nvit).setOnClickListener(//关闭邀请记录、规则数据
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MViewUtils.setVisibiGONE(ll_nvit_bg);
                        MViewUtils.setVisibiVISIBLE(ll_amway_invi_bg);
                    }
                });
        findViewById(R.id.iv_btn_nvitlist).setOnClickListener(//邀请记录
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The record request reuses the shared map, including any gameCode,
                        // activityId or isFirst keys left by earlier clicks.
                        getInviteList(inviteActivitysMap);
                    }
                });
        iv_btn_activation.setOnClickListener(//激活按钮
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Activation needs a non-empty code and a first row with acquired 1 and
                        // achieved 1; a row with acquired 1 and achieved 0 is already activated,
                        // so the click is silently ignored.
                        if (MStringUtils.isNullOrEmpty(MViewUtils.getText(et_input_amway_code))) {
                            MyToast.showMessageStr(R.string.str_amway_code_name_toast);
                        } else if (firstRowBean != null
                                && firstRowBean.getAcquired() == ACQUIRED_NOTRECEIVED
                                && firstRowBean.getAchieved() == ACHIEVED_NOTACHIEVED) {
                            inviteActivitysMap.put("gameCode", MViewUtils.getText(et_input_amway_code));
                            inviteActivitysMap.put("activityId", String.valueOf(firstRowBean.getId()));
                            toInvite(inviteActivitysMap);
                        }
                    }
                });
        iv_btn_draw.setOnClickListener(//领取按钮
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (firstRowBean != null
                                && firstRowBean.getAcquired() == ACQUIRED_NOTRECEIVED
                                && firstRowBean.getAchieved() != ACHIEVED_NOTACHIEVED) {
                            // isFirst "0" marks a claim of the first row, while list rows send
                            // "1"; the claim is only posted for an activated, unclaimed row
                            // (acquired 1, achieved not 1).
                            inviteActivitysMap.put("isFirst", "0");
                            inviteActivitysMap.put("activityId", String.valueOf(firstRowBean.getId()));
                            toReward(inviteActivitysMap, iv_btn_draw, firstRowBean);
                        }
                    }
                });
        findViewById(R.id.iv_btn_question).setOnClickListener(//规则按钮
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The rules overlay opens only when rules text exists, and it hides both
                        // the record list and the empty-records text so only one content view
                        // shows.
                        if (firstRowBean != null
                                && !MStringUtils.isNullOrEmpty(firstRowBean.getRules())) {
                            MViewUtils.setVisibiVISIBLE(ll_nvit_bg);
                            MViewUtils.setVisibiGONE(ll_amway_invi_bg);
                            MViewUtils.setVisibiVISIBLE(tv_question);
                            MViewUtils.setVisibiGONE(lv_amway_nvit);
                            MViewUtils.setVisibiGONE(tv_nvitlist_zero);
                            MViewUtils.setText(tv_question, firstRowBean.getRules());
                        }
                    }
                });
        // Forces landscape before the data load starts.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        // initData runs before initList, so the award adapter is created after the fetch is
        // started.
        initData();
        initList();
    }

    private void initData() {
        String contentMap = getIntent().getStringExtra("map");
        // A missing or empty extra logs its length (0 for null) and calls finish, but the
        // visibility setup below still runs for the finishing activity.
        if (MStringUtils.isNullOrEmpty(contentMap)) {
            MLog.e(contentMap + "::::" + (contentMap == null ? 0 : contentMap.length()));
            finish();
        } else {
            MLog.e("ContentMap:" + contentMap.length());
            // Only a non-empty extra reaches this point, so the map and the first fetch exist only
            // on this path.
            inviteActivitysMap = JsonUtils.getMap(contentMap);
            getInviteActivitys(inviteActivitysMap);
        }
        MViewUtils.setVisibiGONE(ll_nvit_bg);
        MViewUtils.setVisibiVISIBLE(ll_amway_invi_bg);
    }

    /**
     * 邀请活动加载
     */
    private void getInviteActivitys(Map<String, String> map) {
        // A non-zero code or an error leaves the screen unchanged, because onError is empty and
        // only code 0 is handled.
        PackOkHttpUtils.postHttp(MyApp.getAppContext(), GetInviteActivitysBean.class, "invite/getInviteActivitys",
                true, map, new PackOkHttpUtils.HttpCallBackListener<GetInviteActivitysBean>() {
                    @Override
                    public void onSuccess(final GetInviteActivitysBean getInviteActivitysBean, String json) {
                        if (getInviteActivitysBean.getCode() == 0) {
                            if (getInviteActivitysBean.getData().getFirstRow() != null) {
                                firstRowBean = getInviteActivitysBean.getData().getFirstRow();
                                setFirstRowBean();
                            }
                            // A null or empty list leaves the current list in place, which after
                            // initList is an empty list.
                            if (getInviteActivitysBean.getData().getList() != null
                                    && getInviteActivitysBean.getData().getList().size() > 0) {
                                amwayCodeAwardList = getInviteActivitysBean.getData().getList();
                                amwayCodeAwardAdapter.notifyDataSetChanged();
                            }
                        }
                    }

                    @Override
                    public void onError(String error) {
                    }
                });
    }

    /**
     * Maps the flags to three states: acquired 1 and achieved 1 enables input with an active
     * activate button and a gray claim button; acquired 1 and achieved 0 shows activated with an
     * active claim button; acquired 0 disables input and shows activated and received.
     */
    private void setFirstRowBean() {
        // The label string and the game code are joined with no separator.
        MViewUtils.setText(tv_my_amway, MyApp.getStr(R.string.str_my_amway) + firstRowBean.getGameCode());
        PicassoUtils.setImageAmway(mContext, iv_prop1, firstRowBean.getImg1());
        PicassoUtils.setImageAmway(mContext, iv_prop2, firstRowBean.getImg2());
        PicassoUtils.setImageAmway(mContext, iv_prop3, firstRowBean.getImg3());
        PicassoUtils.setImageAmway(mContext, iv_prop4, firstRowBean.getImg4());
        if (firstRowBean.getAcquired() == ACQUIRED_NOTRECEIVED) {//可激活领取
            et_input_amway_code.setEnabled(true);
            if (firstRowBean.getAchieved() == ACHIEVED_NOTACHIEVED) {//未激活
                PicassoUtils.setImageAmwayBtn(mContext, iv_btn_activation, R.mipmap.iv_btn_activation);
                PicassoUtils.setImageAmwayBtn(mContext, iv_btn_draw, R.mipmap.iv_btn_draw_gray);
            } else {//已激活 可领取
                PicassoUtils.setImageAmwayBtn(mContext, iv_btn_activation, R.mipmap.iv_btn_activated);
                PicassoUtils.setImageAmwayBtn(mContext, iv_btn_draw, R.mipmap.iv_btn_draw);
            }
        } else {//不可激活领取
            et_input_amway_code.setEnabled(false);
            PicassoUtils.setImageAmwayBtn(mContext, iv_btn_activation, R.mipmap.iv_btn_activated);
            PicassoUtils.setImageAmwayBtn(mContext, iv_btn_draw, R.mipmap.iv_btn_received);
        }
    }

    /**
     * 设置邀请码（使用设置邀请码接口）
     */
    private void toInvite(Map<String, String> map) {
        PackOkHttpUtils.postHttp(MyApp.getAppContext(), HttpBaseBean.class, "invite/toInvite",
                true, map, new PackOkHttpUtils.HttpCallBackListener<HttpBaseBean>() {
                    @Override
                    public void onSuccess(final HttpBaseBean httpBaseBean, String json) {
                        // On success the buttons switch to the activated state, and achieved is
                        // set to 0 locally so the claim handler's check (achieved not 1) passes
                        // without a new fetch.
                        if (httpBaseBean.getCode() == 0) {
                            PicassoUtils.setImageAmwayBtn(mContext, iv_btn_activation, R.mipmap.iv_btn_activated);
                            PicassoUtils.setImageAmwayBtn(mContext, iv_btn_draw, R.mipmap.iv_btn_draw);
                            if (firstRowBean != null) {
                                firstRowBean.setAchieved(0);
                            }
                        }
                    }

                    @Override
                    public void onError(String error) {
                    }
                });
    }

    /**
     * 领取奖励
     */
    private void toReward(Map<String, String> map, final ImageView iv,
                          final GetInviteActivitysBean.DataBean.RowBean row) {
        PackOkHttpUtils.postHttp(MyApp.getAppContext(), HttpBaseBean.class, "invite/toReward",
                true, map, new PackOkHttpUtils.HttpCallBackListener<HttpBaseBean>() {
                    @Override
                    public void onSuccess(final HttpBaseBean httpBaseBean, String json) {
                        if (httpBaseBean.getCode() == 0) {
                            PicassoUtils.setImageAmwayBtn(mContext, iv, R.mipmap.iv_btn_received);
                            // The claimed row, first row or award list row, is no longer claimable.
                            row.setAcquired(0);
                            // Only shown for code 0; failures give no feedback because onError is
                            // empty.
                            MyToast.showMessageStr(R.string.str_award_sent_to_email);
                        }
                    }

                    @Override
                    public void onError(String error) {
                    }
                });
    }

    /**
     * 获取已邀请好友列表GetInviteNvitListBean
     */
    private void getInviteList(Map<String, String> map) {
        PackOkHttpUtils.postHttp(MyApp.getAppContext(), GetInviteNvitListBean.class, "invite/getInviteList",
                true, map, new PackOkHttpUtils.HttpCallBackListener<GetInviteNvitListBean>() {
                    @Override
                    public void onSuccess(final GetInviteNvitListBean getInviteNvitListBean, String json) {
                        // Both outcomes open the overlay: a non-empty result shows the list, and a
                        // null or empty one shows the empty-records text instead.
                        if (getInviteNvitListBean.getCode() == 0) {
                            if (getInviteNvitListBean.getData() != null
                                    && getInviteNvitListBean.getData().size() > 0) {
                                MViewUtils.setVisibiVISIBLE(ll_nvit_bg);
                                MViewUtils.setVisibiGONE(ll_amway_invi_bg);
                                MViewUtils.setVisibiVISIBLE(lv_amway_nvit);
                                MViewUtils.setVisibiGONE(tv_nvitlist_zero);
                                // Must run before the assignment below, because it resets
                                // amwayNvitList to an empty list; in the other order the fetched
                                // records would be dropped and the list would show empty.
                                initAmwayNvit();
                                MViewUtils.setVisibiGONE(tv_question);
                                amwayNvitList = getInviteNvitListBean.getData();
                                amwayNvitAdapter.notifyDataSetChanged();
                            } else {
                                MViewUtils.setVisibiVISIBLE(ll_nvit_bg);
                                MViewUtils.setVisibiGONE(ll_amway_invi_bg);
                                MViewUtils.setVisibiVISIBLE(tv_nvitlist_zero);
                                MViewUtils.setVisibiGONE(lv_amway_nvit);
                                MViewUtils.setVisibiGONE(tv_question);
                            }
                        }
                    }

                    @Override
                    public void onError(String error) {
                    }
                });
    }

    /**
     * Creates the award adapter and its empty backing list so getCount returns 0 until the fetch
     * fills it.
     */
    private void initList() {
        amwayCodeAwardAdapter = new AmwayCodeAwardAdapter(this);
        amwayCodeAwardList = new ArrayList<>();
        lv_amwaycode_award.setAdapter(amwayCodeAwardAdapter);
        lv_amwaycode_award.setDividerHeight(0);
    }

    /**
     * Backs the award list straight from the outer amwayCodeAwardList field; getItem and getItemId
     * are not used by this screen and return null and 0.
     */
    private class AmwayCodeAwardAdapter extends BaseAdapter {
        private LayoutInflater mInflater;

        public AmwayCodeAwardAdapter(Context context) {
            this.mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return amwayCodeAwardList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Final so the click listener below keeps this position's bean even after the row view
            // is recycled.
            final GetInviteActivitysBean.DataBean.ListBean bean = amwayCodeAwardList.get(position);
            AmwayCodeAwardViewHolder viewHolder;
            if (convertView == null) {
                // Inflated without a parent, then found views are cached in a holder stored as the
                // view tag so recycled rows skip findViewById.
                convertView = mInflater.inflate(R.layout.item_amway_code_award, null);
                viewHolder = new AmwayCodeAwardViewHolder();
                viewHolder.item_tv_title = convertView.findViewById(R.id.item_tv_title);
                viewHolder.item_iv_prop1 = convertView.findViewById(R.id.item_iv_prop1);
                viewHolder.item_iv_prop2 = convertView.findViewById(R.id.item_iv_prop2);
                viewHolder.item_iv_prop3 = convertView.findViewById(R.id.item_iv_prop3);
                viewHolder.item_iv_prop4 = convertView.findViewById(R.id.item_iv_prop4);
                viewHolder.item_iv_prop5 = convertView.findViewById(R.id.item_iv_prop5);
                viewHolder.item_iv_btn_draw = convertView.findViewById(R.id.item_iv_btn_draw);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (AmwayCodeAwardViewHolder) convertView.getTag();
            }
            MViewUtils.setText(viewHolder.item_tv_title, bean.getTitle());
            PicassoUtils.setImageAmway(mContext, viewHolder.item_iv_prop1, bean.getImg1());
            PicassoUtils.setImageAmway(mContext, viewHolder.item_iv_prop2, bean.getImg2());
            PicassoUtils.setImageAmway(mContext, viewHolder.item_iv_prop3, bean.getImg3());
            PicassoUtils.setImageAmway(mContext, viewHolder.item_iv_prop4, bean.getImg4());
            PicassoUtils.setImageAmway(mContext, viewHolder.item_iv_prop5, bean.getImg5());
            // Uses the same three states as the first row, minus the code input: gray claim button
            // when not achieved, active when achieved, received when no longer claimable.
            if (bean.getAcquired() == ACQUIRED_NOTRECEIVED) {//可领取未领取  //0不可领取、已领取
                if (bean.getAchieved() == ACHIEVED_NOTACHIEVED) {//未达成
                    PicassoUtils.setImageAmwayBtn(mContext, viewHolder.item_iv_btn_draw, R.mipmap.iv_btn_draw_gray);
                } else {//已达成
                    PicassoUtils.setImageAmwayBtn(mContext, viewHolder.item_iv_btn_draw, R.mipmap.iv_btn_draw);
                }
            } else {
                PicassoUtils.setImageAmwayBtn(mContext, viewHolder.item_iv_btn_draw, R.mipmap.iv_btn_received);
            }
            final AmwayCodeAwardViewHolder finalViewHolder = viewHolder;
            // The listener is replaced on every bind, so a recycled row's button always claims the
            // bean now shown in it.
            viewHolder.item_iv_btn_draw.setOnClickListener(//领取按钮
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Re-checks the bean's current flags at click time, so a row already
                            // claimed in this session (acquired set to 0 by toReward) ignores
                            // further clicks.
                            if (bean.getAcquired() == ACQUIRED_NOTRECEIVED
                                    && bean.getAchieved() != ACHIEVED_NOTACHIEVED) {
                                inviteActivitysMap.put("isFirst", "1");
                                inviteActivitysMap.put("activityId", String.valueOf(bean.getId()));
                                toReward(inviteActivitysMap, finalViewHolder.item_iv_btn_draw, bean);
                            }
                        }
                    });
            return convertView;
        }
    }

    public final class AmwayCodeAwardViewHolder {
        public TextView item_tv_title;
        public ImageView item_iv_prop1, item_iv_prop2, item_iv_prop3, item_iv_prop4, item_iv_prop5, item_iv_btn_draw;
    }

    /**
     * Builds a fresh adapter and empty list on every record fetch, so repeated opens of the
     * records replace the old adapter rather than reuse it.
     */
    private void initAmwayNvit() {
        amwayNvitAdapter = new AmwayNvitAdapter(this);
        amwayNvitList = new ArrayList<>();
        lv_amway_nvit.setAdapter(amwayNvitAdapter);
        lv_amway_nvit.setDividerHeight(0);
    }

    /**
     * Same pattern as the award adapter, backed by the outer amwayNvitList field, with getItem and
     * getItemId returning null and 0.
     */
    private class AmwayNvitAdapter extends BaseAdapter {
        private LayoutInflater mInflater;

        public AmwayNvitAdapter(Context context) {
            this.mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return amwayNvitList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final GetInviteNvitListBean.DataBean bean = amwayNvitList.get(position);
            AmwayNvitViewHolder viewHolder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_amway_nvit_list, null);
                viewHolder = new AmwayNvitViewHolder();
                viewHolder.item_tv_name = convertView.findViewById(R.id.item_tv_name);
                viewHolder.item_tv_amt = convertView.findViewById(R.id.item_tv_amt);
                viewHolder.item_iv_head = convertView.findViewById(R.id.item_iv_head);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (AmwayNvitViewHolder) convertView.getTag();
            }
            // Joins the level label, the role level and the role name with no separators, e.g.
            // label "Lv", level 5 and name "Ann" give "Lv5Ann".
            MViewUtils.setText(viewHolder.item_tv_name, MyApp.getStr(R.string.str_lv) + bean.getRoleLeve() + bean.getRoleName());
            MViewUtils.setText(viewHolder.item_tv_amt, String.valueOf(bean.getAmt()));
            // A random head picture is chosen on every bind, so a row's picture can change when it
            // is scrolled off and back.
            PicassoUtils.setImage(mContext, viewHolder.item_iv_head, getHeadId());
            return convertView;
        }
    }

    public final class AmwayNvitViewHolder {
        public TextView item_tv_name, item_tv_amt;
        public ImageView item_iv_head;
    }
    /**
     * Picks one of three head drawables uniformly: nextInt(3) returns 0, 1 or 2 as the index.
     */
    private int getHeadId() {
        List<Integer> headIdList = new ArrayList<>();
        headIdList.add(R.mipmap.iv_head1);
        headIdList.add(R.mipmap.iv_head2);
        headIdList.add(R.mipmap.iv_head3);
        if (headIdList.size() > 0) {
            return headIdList.get(new Random().nextInt(headIdList.size()));
        } else {
            return R.mipmap.iv_head1;
        }
    }
}
