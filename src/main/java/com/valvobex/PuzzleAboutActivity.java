/*
 * Shows an about screen that fills a container with version, author, help, feedback and contact
 * text, a button that opens a privacy-policy dialog, and a linked filing notice. In onCreate the
 * title bar is removed and the layout is set. A banner ad may then be loaded into its own
 * container before the text views are built. The banner view is created once, kept in a field and
 * destroyed in onDestroy. Accepting the privacy dialog stores a read flag in private shared
 * preferences through the editor field that the dialog method sets up.
 */
package com.valvobex;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;

import java.util.Locale;

public class PuzzleAboutActivity extends Activity {

    /**
     * Tag used by every banner listener log line, taken from the class's simple name.
     */
    String logTag = PuzzleAboutActivity.class.getSimpleName();

    // 广点通广告
    ViewGroup adContainer;
    /**
     * Stays null until loadBannerAd passes both ad checks. Once set it is reused, so later calls
     * only reload it and never add a second view to the container.
     */
    UnifiedBannerView bannerView;

    /**
     * Both fields are reassigned on each showPrivacyPolicy call, and the accept listener reads
     * prefsEditor, so it writes to the preferences opened by that same call.
     */
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;


    // 隐私政策处理
    public void showPrivacyPolicy(){
        // MODE_PRIVATE keeps the myprivate preferences file readable only by this app.
        prefs = getSharedPreferences("myprivate", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        prefs.getString("hasRead", "N");

        // Uses create() rather than show() so the title, message and buttons can be set before the
        // dialog is shown at the end.
        AlertDialog dialog = new AlertDialog.Builder(this).create();

        dialog.setTitle("用户政策及隐私协议");

        String dialogMsg = "《宝宝识字学汉字》（作者：李明）尊重并保护所有使用服务用户的个人隐私权。" +
                "1. 适用范围" +
                "(a) 在您注册本应用帐号时，您根据本应用要求提供的个人注册信息；" +
                "(b) 在您使用本应用网络服务，或访问本应用平台网页时，本应用自动接收并记录的您的浏览器和计算机上的信息，包括但不限于您的IP地址、浏览器的类型、使用的语言、访问日期和时间、软硬件特征信息及您需求的网页记录等数据；" +
                "(c) 本应用通过合法途径从商业伙伴处取得的用户个人数据。" +
                "您了解并同意，以下信息不适用本隐私权政策：" +
                "(a) 您在使用本应用平台提供的搜索服务时输入的关键字信息；" +
                "(b) 本应用收集到的您在本应用发布的有关信息数据，包括但不限于参与活动、成交信息及评价详情；" +
                "(c) 违反法律规定或违反本应用规则行为及本应用已对您采取的措施。" +
                "2. 信息使用" +
                "(a)本应用不会向任何无关第三方提供、出售、出租、分享或交易您的个人信息，除非事先得到您的许可，或该第三方和本应用（含本应用关联公司）单独或共同为您提供服务，且在该服务结束后，其将被禁止访问包括其以前能够访问的所有这些资料。" +
                "(b) 本应用亦不允许任何第三方以任何手段收集、编辑、出售或者无偿传播您的个人信息。任何本应用平台用户如从事上述活动，一经发现，本应用有权立即终止与该用户的服务协议。" +
                "3. 信息披露" +
                "在如下情况下，本应用将依据您的个人意愿或法律的规定全部或部分的披露您的个人信息：" +
                "(a) 经您事先同意，向第三方披露；" +
                "(b)为提供您所要求的产品和服务，而必须和第三方分享您的个人信息；" +
                "(c) 根据法律的有关规定，或者行政或司法机构的要求，向第三方或者行政、司法机构披露；" +
                "(d) 如您出现违反中国有关法律、法规或者本应用服务协议或相关规则的情况，需要向第三方披露；" +
                "(e) 如您是适格的知识产权投诉人并已提起投诉，应被投诉人要求，向被投诉人披露，以便双方处理可能的权利纠纷；" +
                "(f) 在本应用平台上创建的某一交易中，如交易任何一方履行或部分履行了交易义务并提出信息披露请求的，本应用有权决定向该用户提供其交易对方的联络方式等必要信息，以促成交易的完成或纠纷的解决。" +
                "(g) 其它本应用根据法律、法规或者网站政策认为合适的披露。" +
                "4. 信息存储和交换" +
                "本应用收集的有关您的信息和资料将保存在本应用及（或）其关联公司的服务器上。" +
                "5. IMSI，ANDROID ID，陀螺仪传感器,加速度传感器，线性加速度传感器,手机号,软件安装列表" +
                "(a)本应用搜集的IMSI,手机号和ANDROID ID，用来统计使用本应用的用户数。" +
                "(b)应用内集成的广点通SDK收集的IMSI，手机号和ANDROID ID,用来统计使用本应用的用户数。" +
                "(c)应用内集成的广点通SDK收集的用户的陀螺仪传感器,加速度传感器，线性加速度传感器信息，用来广告投放摇一摇功能。" +
                "(d)应用内集成的广点通SDK收集的用户的软件安装列表，用来广告投放和反作弊。" +
                "6. 信息安全" +
                "本应用帐号均有安全保护功能，请妥善保管您的用户名及密码信息。本应用将通过对用户密码进行加密等安全措施确保您的信息不丢失，不被滥用和变造。尽管有前述安全措施，但同时也请您注意在信息网络上不存在“完善的安全措施”。" +
                "7.接入其他SDK声明" +
                "软件接入了广点通SDK（现改名为优量汇SDK），用来展示广告信息。本软件没有授权广点通SDK收集任何用户隐私信息。广点通SDK的隐私保护声明链接：" +
                "https://imgcache.qq.com/gdt/cdn/adn/uniondoc/ylh_sdk_privacy_statement.html" +
                "  8.本隐私政策的更改" +
                "(a)如果决定更改隐私政策，我们会在本政策中、网站中以及我们认为适当的位置发布这些更改，以便您了解我们如何收集、使用您的个人信息，哪些人可以访问这些信息，以及在什么情况下我们会透露这些信息。" +
                "(b)本应用保留随时修改本政策的权利，因此请经常查看。如对本政策作出重大更改，本应用会通过网站通知的形式告知。";
        dialog.setMessage(dialogMsg);

        // Accepting stores hasRead as Y. commit() writes synchronously on the calling thread.
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                prefsEditor.putString("hasRead", "Y");
                prefsEditor.commit();
            }
        });

        // Rejecting only closes the dialog, since dialog buttons dismiss it by default, and
        // hasRead is left as it was.
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "拒绝", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        dialog.show();

    }


    //-------------------------------------------------------------------
    // 广点通广告处理
    private void loadBannerAd() {
        // No view is created and no request is made unless ads are enabled and the current ad
        // state is GDT; any other state leaves the container empty.
        if (!AdPolicy.isAdEnabled()) {
            return;
        }

        AdState ads = AdPolicy.getAdState();

        if (ads != AdState.GDT ){
            return;
        }

        // The banner is built and attached only on the first call. Its listener only logs each
        // event, so a missing ad or a click changes nothing beyond a log line.
        if (bannerView == null) {
            adContainer = findViewById(R.id.adLayout_about_gdt);
            bannerView = new UnifiedBannerView(this, "5091339306103069", new UnifiedBannerADListener() {
                @Override
                public void onNoAD(AdError error) {
                    String s = String.format(Locale.getDefault(), "onNoAD, error code: %d, error msg: %s",
                            error.getErrorCode(),
                            error.getErrorMsg());
                    Log.i(logTag, s);
                }

                @Override
                public void onADReceive() {
                    Log.i(logTag, "onADReceive");
                }

                @Override
                public void onADExposure() {
                    Log.i(logTag, "onADExposure");
                }

                @Override
                public void onADClosed() {
                    Log.i(logTag, "onADClosed");
                }

                @Override
                public void onADClicked() {
                    Log.i(logTag, "onADClicked");
                }

                @Override
                public void onADLeftApplication() {
                    Log.i(logTag, "onADLeftApplication");
                }
            });

            // The banner is attached at full screen width, with a height derived from that width
            // by createBannerLayoutParams.
            adContainer.addView(bannerView, createBannerLayoutParams());
        }
        // Runs on every call, including the first, so a repeated loadBannerAd asks for a fresh ad
        // in the existing view.
        bannerView.loadAD();
    }

    /**
     * Sizes the banner to the display width at a 6.4:1 width-to-height ratio. For a screen 1080
     * pixels wide the height is Math.round(1080 / 6.4) = Math.round(168.75) = 169 pixels.
     */
    private FrameLayout.LayoutParams createBannerLayoutParams() {
        Display display = getWindowManager().getDefaultDisplay();
        Point screenSize = new Point();
        display.getSize(screenSize);

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(screenSize.x,
                Math.round(screenSize.x / 6.4f));
        return lp;
    }



    @Override
    protected void onCreate(Bundle savedInstanceState){
        // Must come before setContentView, because window features cannot be requested once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);


        setContentView(R.layout.pz_about_layout);

        // Runs after setContentView because it looks up the banner container in that layout.
        loadBannerAd();

        LinearLayout rLayout = findViewById(R.id.reply_Layout);

        String versionName = "";
        // If the package lookup throws, the stack trace is printed and a fixed version string is
        // shown instead.
        try {
            PackageManager pm = getPackageManager();
            PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
            versionName = pi.versionName;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            versionName = "1.3";
        }
        TextView tv1 = new TextView(this);

        // Each label joins a string resource with a trailing newline that leaves a blank line
        // below it.
        tv1.setText(getString(R.string.version_name) + versionName + "\n");

        TextView tv0 = new TextView(this);
        tv0.setText(getString(R.string.author_name) + " kiwi" + "\n");

        // 说明
        TextView tv2 = new TextView(this);

        tv2.setText(getString(R.string.shuoming_name) + "\n");

        TextView tv3 = new TextView(this);

        tv3.setText(getString(R.string.yongfa_name) + "\n");

        TextView tv4 = new TextView(this);
        // Turns any web address in the feedback text into a tappable link.
        tv4.setAutoLinkMask(Linkify.WEB_URLS);
        tv4.setText(getString(R.string.fankui_name) + "\n");

        TextView tv5 = new TextView(this);
        // Turns email addresses in the contact text into links. setTextSize takes scaled pixels,
        // so this line is 18sp.
        tv5.setAutoLinkMask(Linkify.EMAIL_ADDRESSES);
        tv5.setTextSize(18);

        tv5.setText(getString(R.string.email_name) + "\n");

        Button btn = new Button(this);
        btn.setText("用户政策及隐私协议");
        // Each tap builds a new dialog and reopens the preferences and editor.
        btn.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dialog
                showPrivacyPolicy();
            }
        });

        TextView tv6 = new TextView(this);
        // fromHtml turns the anchor into a clickable span, and LinkMovementMethod is what lets a
        // tap on that span open the link; without it the text only looks like a link.
        tv6.setText(Html.fromHtml("<a href='https://beian.miit.gov.cn/'>京ICP备2020041155号-6A</a>"));
        tv6.setMovementMethod(LinkMovementMethod.getInstance());

        // Children appear in the order they are added, so this sequence sets the on-screen order
        // of the entries.
        rLayout.addView(tv1);
        rLayout.addView(tv0);
        rLayout.addView(tv2);
        rLayout.addView(tv3);
        rLayout.addView(tv4);
        rLayout.addView(tv5);
        rLayout.addView(btn);
        rLayout.addView(tv6);

        Button btn_rtn = findViewById(R.id.about_rtnButton);
        btn_rtn.setOnClickListener( new View.OnClickListener() {
            public void onClick(View v) {
                // Hands the launching intent back as result data with RESULT_CANCELED, so the
                // caller always gets a cancelled result from this button.
                Intent i1 = getIntent();
                setResult(RESULT_CANCELED, i1);

                finish();
            }

        } );

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The banner is released only if loadBannerAd created one; when the ad checks failed, the
        // field is still null.
        if (bannerView != null) {
            bannerView.destroy();
        }
    }
}
