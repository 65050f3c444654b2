/*
 * Shows the user's invite code and opens a share sheet that carries it. initView reads the code
 * from ACache under "phone", shows it, and keeps it in code. showShare reads code later and
 * appends it as the invitCode query parameter of each shared link. Clicks are routed to going
 * back, opening the invite record list, or sharing.
 */
package com.galtalio.weilaixi.wlx.amodule.person.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.galtalio.weilaixi.wlx.R;
import com.galtalio.weilaixi.wlx.app.App;
import com.galtalio.weilaixi.wlx.bases.BaseActivity;
import com.galtalio.weilaixi.wlx.cache.ACache;
import com.galtalio.weilaixi.wlx.consts.Config;
import com.galtalio.weilaixi.wlx.utils.DisplayUtil;

public class InviteActivity extends BaseActivity {
    @BindView(R.id.invite_code)
    TextView inviteCode;
    @BindView(R.id.title_lay)
    RelativeLayout titleLay;

    private Context mContext = this;
    /**
     * Stays null until initView runs; if the cache has no "phone" entry, string concatenation
     * makes the shared links end in "null".
     */
    private String code = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite);

        ButterKnife.bind(this);

        initView();
    }

    private void initView() {
        //title部分  ------------------------------------------------------------------------------
        //沉浸式的兼容性问题。把该Activity的layout中的控件整体向下移动状态栏的高度。
        if (isImmerse()) {
            ViewGroup.LayoutParams lp = titleLay.getLayoutParams();
            // Same title-bar adjustment as the other screens: the y36 dimension plus the status
            // bar height under immersive mode.
            lp.height = (int) (getResources().getDimension(R.dimen.y36) + DisplayUtil.getStatusBarHeight((InviteActivity) mContext));
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            titleLay.setLayoutParams(lp);
        }

        //邀请码逻辑

        code = ACache.get(App.getContext()).getAsString("phone");

        inviteCode.setText(code);


    }

    @OnClick({R.id.back_img, R.id.right_textbtn, R.id.invite_img_btn})
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.back_img:
                finish();
                break;
            case R.id.right_textbtn:

                // Opens the invite record list on top of this screen.
                intent = new Intent(mContext, InviteRecordActivity.class);
                startActivity(intent);

                break;
            case R.id.invite_img_btn:

                showShare();

                break;
        }
    }

    //发起分享
    private void showShare() {
        // Resets the shared static Config.noshareflag to false before each share is started.
        Config.noshareflag = false;
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();

        // title标题
        oks.setTitle("蔚来洗");
        // titleUrl是标题的网络链接
        oks.setTitleUrl("http://www.washshare.example/webpage/modules/share/share.jsp?invitCode=" + code);
        // text是分享文本
        oks.setText("注册领取红包，开启共享洗衣新时代！");
        // imageUrl是图片的网络路径
        oks.setImageUrl("https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1513935961165&di=470760e5cecf643b0ac463888de3098c&imgtype=0&src=http%3A%2F%2Fpic.baike.soso.com%2Fp%2F20131202%2F20131202161158-1504291578.jpg");
        // url是分享的链接
        oks.setUrl("http://www.washshare.example/webpage/modules/share/share.jsp?invitCode=" + code);
        // comment是对这条分享的评论
        oks.setComment("小伙伴们都在这");
        // site是分享此内容的网站名称
        oks.setSite(getString(R.string.app_name));
        // siteUrl是分享此内容的网站地址
        oks.setSiteUrl("http://www.washshare.example/webpage/modules/share/share.jsp?invitCode=" + code);

        // 启动分享GUI
        oks.show(this);
    }

}
