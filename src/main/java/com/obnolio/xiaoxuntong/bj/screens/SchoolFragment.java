package com.obnolio.xiaoxuntong.bj.screens;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.obnolio.library.wrapper.retrofit.HttpController;
import com.obnolio.library.wrapper.retrofit.listener.ResponseCallback;
import com.obnolio.library.wrapper.retrofit.model.ResponseBase;
import com.obnolio.xiaoxuntong.bj.ack.AckEduNewsResult;
import com.obnolio.xiaoxuntong.bj.adapter.ActivityNewsAdapter;
import com.obnolio.xiaoxuntong.bj.adapter.EduNewsAdapter;
import com.obnolio.xiaoxuntong.bj.message.MessageManager;
import com.obnolio.xiaoxuntong.bj.message.Setting;
import com.obnolio.xiaoxuntong.bj.model.GridBannerHolder;
import com.obnolio.xiaoxuntong.bj.model.SubjectItem;
import com.obnolio.xiaoxuntong.bj.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.bj.util.CommonUtil2;
import com.obnolio.xiaoxuntong.bj.util.PreferenceUtils;
import com.obnolio.xiaoxuntong.bj.widget.banner.BannerItem;
import com.obnolio.xiaoxuntong.bj.widget.banner.BannerView;
import com.obnolio.xiaoxuntong.drawable.DrawableIds;
import com.obnolio.xiaoxuntong.drawable.R;
import com.obnolio.xiaoxuntong.drawable.StringIds;
import com.obnolio.xiaoxuntong.drawable.ViewIds;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The school tab: the picture banner, the function grid (built-in shortcuts with unread counts plus
 * the server's own entries, eight to a page), the latest activities and education news, and the
 * popup and privacy notices. Every part comes from a feed of the school portal.
 */
public class SchoolFragment extends BaseFragment {
    public static final String BANNER_URL = "https://api.prod.example/school/banner.do";
    public static final String MENU_URL = "https://api.prod.example/school/menu.do";
    public static final String ACTIVITY_NEWS_URL = "https://api.prod.example/school/activityNews.do";
    public static final String EDU_NEWS_URL = "https://api.prod.example/school/eduNews.do";
    public static final String POPUP_NOTICE_URL = "https://api.prod.example/school/popupNotice.do";
    public static final String PRIVACY_NOTICE_URL = "https://api.prod.example/school/privacyNotice.do";

    /** Function entries on one page of the grid (two rows of four). */
    static final int PAGE_SIZE = 8;
    static final int COLUMNS = 4;
    /** Education news shown on the home page; the rest are in the news screen. */
    static final int EDU_NEWS_SHOWN = 3;

    List<BannerItem> bannerItems = new ArrayList<BannerItem>();
    List<SubjectItem> menuItems = new ArrayList<SubjectItem>();
    ActivityNewsAdapter activityNewsAdapter;
    EduNewsAdapter eduNewsAdapter;
    View activityNewsList;
    View activityNewsEmptyTip;
    View eduNewsList;
    View eduNewsEmptyTip;
    ViewGroup pageIndicator;
    BannerView bannerView;
    ConvenientBanner<List<SubjectItem>> menuPager;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.school_home, container, false);
        bannerView = (BannerView) root.findViewById(ViewIds.banner_view);
        bannerView.setOnItemClickListener(new BannerClickListener(this));
        menuPager = (ConvenientBanner<List<SubjectItem>>) root.findViewById(ViewIds.gv_funcs_banner);
        pageIndicator = (ViewGroup) root.findViewById(ViewIds.gv_funcs_indicator);

        activityNewsAdapter = new ActivityNewsAdapter(getActivity());
        ListView activities = (ListView) root.findViewById(ViewIds.activity_news_list);
        activities.setAdapter(activityNewsAdapter);
        activities.setOnItemClickListener(new NewsItemClickListener2(this));
        activityNewsList = activities;
        activityNewsEmptyTip = root.findViewById(ViewIds.activity_news_empty_tip);
        root.findViewById(ViewIds.act_more_ll).setOnClickListener(new EngineCommand144Listener(this));

        eduNewsAdapter = new EduNewsAdapter(getActivity());
        ListView news = (ListView) root.findViewById(ViewIds.edu_news_list);
        news.setAdapter(eduNewsAdapter);
        news.setOnItemClickListener(new EduNewsClickListener());
        eduNewsList = news;
        eduNewsEmptyTip = root.findViewById(ViewIds.edu_news_empty_tip);
        root.findViewById(ViewIds.education_news_ll).setOnClickListener(new EngineCommandClickListener2(this));
        root.findViewById(ViewIds.send_notification_rl).setOnClickListener(new NavigateClickListener(this));

        addBuiltInMenu();
        HttpController controller = HttpController.INSTANCE;
        controller.doPost(BANNER_URL, form(), ResponseBase.class, new BannerResponseCallback(this));
        controller.doPost(MENU_URL, form(), ResponseBase.class, new NewsListCallback(this));
        controller.doPost(ACTIVITY_NEWS_URL, form(), com.obnolio.xiaoxuntong.bj.ack.AckActivityNewsResult.class,
                new NewsResultCallback(this));
        Map<String, String> newsForm = form();
        newsForm.put("news_type", "0");
        newsForm.put("page", "1");
        controller.doPost(EDU_NEWS_URL, newsForm, AckEduNewsResult.class, new EduNewsCallback());
        controller.doPost(POPUP_NOTICE_URL, form(), ResponseBase.class, new PopupNoticeCallback(this));
        controller.doPost(PRIVACY_NOTICE_URL, form(), ResponseBase.class, new PrivacyAdCallback(this));
        return root;
    }

    /** What every feed is asked with: the user's role (1 teacher, 2 parent). */
    private Map<String, String> form() {
        Map<String, String> form = new HashMap<String, String>();
        form.put("role", engine.isTeacher() ? "1" : "2");
        return form;
    }

    /** The shortcuts the app always offers; icons are resources, so the title stays empty. */
    private void addBuiltInMenu() {
        menuItems.add(new SubjectItem(1, DrawableIds.icon_curriculum, getString(StringIds.title_shortcut_curriculum)));
        menuItems.add(new SubjectItem(2, DrawableIds.class_forum_icon, getString(StringIds.text_forum)));
        menuItems.add(new SubjectItem(3, DrawableIds.icon_communication, getString(R.string.school_func_messages)));
        menuItems.add(new SubjectItem(4, DrawableIds.icon_class, getString(StringIds.title_shortcut_activity)));
        menuItems.add(new SubjectItem(5, DrawableIds.icon_send_notify, getString(StringIds.title_shortcut_notice)));
    }

    /** Every grid page is four columns wide. */
    static void prepareHolder(GridBannerHolder holder) {
        GridBannerHolder.defaultColumns = COLUMNS;
    }

    /** Splits the function entries into pages of eight, one indicator dot per page. */
    void setupMenuPager() {
        if (getActivity() == null) {
            return;
        }
        List<List<SubjectItem>> pages = new ArrayList<List<SubjectItem>>();
        for (int i = 0; i < menuItems.size(); i += PAGE_SIZE) {
            pages.add(menuItems.subList(i, Math.min(i + PAGE_SIZE, menuItems.size())));
        }
        GridBannerHolder holder = new GridBannerHolder();
        holder.setItemSelectListener(new MessageEventHandler(this));
        menuPager.setPages(new BannerHolderCreator(holder), pages);
        menuPager.setOnPageChangeListener(new PageIndicatorListener(this));
        pageIndicator.removeAllViews();
        for (int i = 0; i < pages.size(); i++) {
            View dot = new View(getActivity());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(CommonUtil2.dpToPx(getActivity(), 5),
                    CommonUtil2.dpToPx(getActivity(), 5));
            lp.leftMargin = lp.rightMargin = CommonUtil2.dpToPx(getActivity(), 3);
            pageIndicator.addView(dot, lp);
        }
        pageIndicator.setVisibility(pages.size() > 1 ? View.VISIBLE : View.GONE);
        new PageIndicatorListener(this).onPageSelected(0);
    }

    /** Starts the picture banner's timed turning once it has pictures. */
    void startBannerTurning() {
        if (bannerView != null && !bannerItems.isEmpty()) {
            bannerView.startAutoScroll();
        }
    }

    /** Redraws the grid pages so new counts show. */
    void updateMenuCounts() {
        if (menuPager != null && getActivity() != null) {
            menuPager.notifyDataSetChanged();
        }
    }

    /** The notice entry shows the unread notices. */
    void updateNoticeBadge() {
        setMenuStatus(5, PreferenceUtils.getInstance().getUnreadNoticeCount());
    }

    /** The messages entry shows the unread chat messages. */
    void updateMessageBadge() {
        setMenuStatus(3, MessageManager.getInstance().getUnreadCount());
    }

    private void setMenuStatus(int order, int count) {
        for (SubjectItem item : menuItems) {
            if (item.getOrder() == order) {
                item.setStatus(count);
            }
        }
        updateMenuCounts();
    }

    /** Banner feed: data is a list of {title, imageUrl, url}. */
    void parseBanners(String json) {
        try {
            JSONArray data = new JSONObject(json).getJSONArray("data");
            bannerItems.clear();
            for (int i = 0; i < data.length(); i++) {
                JSONObject o = data.getJSONObject(i);
                BannerItem item = new BannerItem();
                item.setImageUrl(o.optString("imageUrl"));
                item.setLink(o.optString("url"));
                bannerItems.add(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        if (!bannerItems.isEmpty() && getActivity() != null) {
            bannerView.setDate(bannerItems);
        }
    }

    /** Shows the privacy update prompt on the main thread. */
    void postOnMainThread(String lastUpdateTime, String adVersion) {
        mainHandler.post(new PrivacyDialogRunnable(this, adVersion, lastUpdateTime));
    }

    /** Whether the dotted version newer is above current ("1.10" is above "1.9"). */
    boolean isVersionNewer(String current, String newer) {
        String[] a = current.split("\\.");
        String[] b = newer.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? parseInt(a[i]) : 0;
            int y = i < b.length ? parseInt(b[i]) : 0;
            if (x != y) {
                return y > x;
            }
        }
        return false;
    }

    private static int parseInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        updateNoticeBadge();
        updateMessageBadge();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (bannerView != null) {
            bannerView.stopAutoScroll();
        }
    }

    @Override
    public void handleMessage(Bundle bundle) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void refresh(boolean fromNotification) {
        updateNoticeBadge();
        updateMessageBadge();
    }

    /** The first education news, at most three; the list hides when the feed fails. */
    private class EduNewsCallback implements ResponseCallback {
        @Override
        public void onSuccess(ResponseBase response, String body) {
            if (!(response instanceof AckEduNewsResult) || ((AckEduNewsResult) response).status != 1) {
                return;
            }
            List<AckEduNewsResult.EduNews> shown = new ArrayList<AckEduNewsResult.EduNews>();
            try {
                JSONArray data = new JSONObject(body).getJSONArray("data");
                for (int i = 0; i < Math.min(EDU_NEWS_SHOWN, data.length()); i++) {
                    JSONObject o = data.getJSONObject(i);
                    AckEduNewsResult.EduNews news = new AckEduNewsResult().new EduNews();
                    news.id = o.getString("id");
                    news.title = o.optString("title");
                    news.description = o.optString("descr");
                    news.createTime = o.optString("cTime");
                    news.type = o.optString("type");
                    news.readCount = o.optString("readCount");
                    news.logo = o.optString("logo");
                    news.url = o.optString("url");
                    shown.add(news);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            eduNewsAdapter.setItems(shown);
            eduNewsAdapter.notifyDataSetChanged();
            eduNewsList.setVisibility(View.VISIBLE);
            eduNewsEmptyTip.setVisibility(View.GONE);
        }

        @Override
        public void onError(Throwable e) {
            e.printStackTrace();
            eduNewsList.setVisibility(View.GONE);
            eduNewsEmptyTip.setVisibility(View.VISIBLE);
        }
    }

    /** An education news opens its page in the web screen. */
    private class EduNewsClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Setting setting = new Setting();
            setting.value = eduNewsAdapter.getItems().get(position).url;
            setting.enabled = true;
            engine.setMessageCallback(setting);
            engine.showScreen(100);
        }
    }
}
