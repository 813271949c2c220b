/*
 * Builds the pages of a home-page advert banner for a view pager, one rounded image per AdvertInfo
 * item. Each page's image is loaded from the item's imgUrl with Glide. Clicking an image fills the
 * placeholders in the item's linkUrl with values from the current account through resetToken. It
 * then opens the result in the SDK web view and records a click event carrying the advert id.
 */
package com.chinamobile.mcloud.sdk.common.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.chinamobile.mcloud.sdk.base.base.NoDoubleClickListener;
import com.chinamobile.mcloud.sdk.base.base.ViewPageBaseAdapter;
import com.chinamobile.mcloud.sdk.base.data.getAdvert.AdvertInfo;
import com.chinamobile.mcloud.sdk.base.manager.CloudSdkAccountManager;
import com.chinamobile.mcloud.sdk.base.record.CloudSdkRecordUtil;
import com.chinamobile.mcloud.sdk.base.util.ActivityUtil;
import com.chinamobile.mcloud.sdk.base.util.Base64Util;
import com.chinamobile.mcloud.sdk.common.R;

import java.util.HashMap;
import java.util.Map;

public class HomePageBannerAdapter extends ViewPageBaseAdapter<AdvertInfo> {
    /**
     * 替换token参数
     */
    private String resetToken(String url) {
        // A null or empty link yields null, which the click handler treats as having nothing to
        // open.
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        String token = CloudSdkAccountManager.getUserInfo().getToken();
        // The four token placeholders form an else-if chain, so only the first one found is
        // replaced. For example, a URL holding both #token# and #rcstoken# keeps #rcstoken#. If
        // the token is null, the placeholder stays in the URL.
        if (url.contains("#ssotoken#")) {
            if (null != token) {
                url = url.replace("#ssotoken#", token);
            }
        } else if (url.contains("#token#")) {
            if (null != token) {
                url = url.replace("#token#", token);
            }
        } else if (url.contains("#rcstoken#")) {
            if (null != token) {
                url = url.replace("#rcstoken#", token);
            }
        } else if (url.contains("#rcsToken#")) {
            if (null != token) {
                url = url.replace("#rcsToken#", token);
            }
        }
        if (url.contains("#source#")) {
            url = url.replace("#source#", "android");
        }
        if (url.contains("#account#")) {
            url = url.replace("#account#", CloudSdkAccountManager.getUserInfo().getAccount());
        }

        // If Base64Util.encrypt throws or returns an empty string, the #accountbase64# placeholder
        // is left unreplaced.
        if (url.contains("#accountbase64#")) {
            String account = null;
            try {
                account = Base64Util.encrypt(CloudSdkAccountManager.getUserInfo().getAccount().getBytes());
            } catch (Exception e) {
            }
            if (account != null && account.length() > 0) {
                url = url.replace("#accountbase64#", account);
            }
        }
        return url;
    }

    @Override
    public Object instanceItem(ViewGroup container, final int position) {

        final AdvertInfo bean = getItem(position);

        // A missing item gives no page view, and nothing is added to the container.
        if (bean == null)
            return null;
        ImageView imageView = new ImageView(container.getContext());

        ((RequestBuilder) ((RequestBuilder) Glide.with(container.getContext()).load(bean.imgUrl)
                .transform(new Transformation[]{new CenterCrop(), new RoundedCorners(10)})
                .placeholder(R.drawable.shape_placeholder_radius_8))
                .error(R.drawable.shape_placeholder_radius_8))
                .into(imageView);
        imageView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // The link is resolved at click time, so it uses the token and account current
                // when tapped.
                String linkUrl = resetToken(bean.linkUrl);
                if (linkUrl != null) {
                    Map<String, Object> data = new HashMap<>(1);
                    data.put("URL", linkUrl);
                    ActivityUtil.startActivity("/common/cloudSdk/CloudSdkWebViewActivity", data);
                    CloudSdkRecordUtil.onRecordEvent(mContext,
                            "SDK.Android.full.mainpage.click.ads",
                            "id:" + bean.id);
                }
            }
        });

        // The view is inserted at index 0, and that same view is returned as the key object for
        // this page.
        container.addView(imageView, 0);
        return imageView;
    }
}
