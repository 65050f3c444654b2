/*
 * Shows an MBTI personality result for a given answer string, with a native express ad below it.
 * setParams must run before the view is created: onCreateView inflates through the stored
 * activity, and bindViews starts the HTTP request as soon as the views are found. The response is
 * parsed into mbtiResult in the HTTP callback. The built-in fallback JSON is parsed instead when
 * the request fails or the response has no "result" object. A message to uiHandler then writes
 * those fields into the views on the main thread, while onStart loads the ad once the ad container
 * has a measured width.
 */
package cj.mobile.content.mbti;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import cj.ad.ly.R;

import model.MbtiResult;

import listener.AdEventListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import util.ApiConfig;
import util.HttpCallback;
import util.HttpClient;
import util.LogUtil;

import ad.AdLoader;

import org.json.JSONObject;

public class CJMBTIResultFragment extends Fragment {
    public Activity activity;
    /**
     * Appended as is after "?answer=" in the result URL, so it goes into the query string exactly
     * as given.
     */
    public String answer;
    // Built-in sample result, shown when the request fails or returns no result
    public String fallbackJson =
            "{\"reason\":\"success\",\"result\":{\"alphabet\":\"ENFJ\",\"vocabulary\":\"Protagonist\",\"occupation\":\"主角\",\"summarize\":[\"主角（ENFJ）是具有外向、直觉、感觉和判断人格特征的人。这些热情、直率的人喜欢帮助别人，他们往往有强烈的想法和价值观。他们用创造性的能量来支持他们的观点，以实现他们的目标。\\t\"],\"desc\":[\"主角 (ENFJ) 感到被召唤为生活中的更大目标服务。这些性格类型深思熟虑和理想主义，努力对其他人和周围的世界产生积极影响。他们很少回避做正确事情的机会，即使这样做绝非易事。\",\"主角是天生的领导者，这就解释了为什么在许多著名的政治家、教练和教师中都能找到这些个性。他们的热情和魅力让他们不仅在他们的职业生涯中，而且在他们生活的每一个领域，包括他们的人际关系中，都能激励他人。很少有事情能比引导朋友和亲人成长为最好的自己更能带给主角们更深的快乐和满足感。\"],\"characteristic\":[{\"title\":\"为正确的事发声\",\"desc\":[\"主角倾向于直言不讳地表达他们的价值观，包括真实性和利他主义。当某件事让他们觉得不公正或错误时，他们会直言不讳。但他们很少给人以傲慢或咄咄逼人的印象，因为他们的敏感性和洞察力引导他们以能引起他人共鸣的方式说话。\",\"这些人格类型具有不可思议的能力，可以了解人们的潜在动机和信念。有时，他们甚至可能不明白自己是如何如此迅速地抓住另一个人的思想和心灵的。这些瞬间的洞察力可以使主角成为令人难以置信的有说服力和鼓舞人心的沟通者。\",\"主角的秘密武器是他们的纯洁意图。一般来说，他们的动机是真诚地希望做正确的事，而不是渴望操纵或控制他人。即使他们不同意某人，主角也会寻找共同点。结果是，具有这种性格类型的人可以以几乎无法忽视的口才和敏感进行交流——尤其是当他们谈论他们内心深处的事情时。\"]},{\"title\":\"卷入\",\"desc\":[\"当主角关心某人时，他们想帮助解决那个人的问题——有时不惜一切代价。好消息是很多人都感谢主角的帮助和建议。毕竟，这些人在帮助他人改善生活方面享有盛誉是有原因的。\",\"但卷入他人的问题并不总是成功的秘诀。主角往往对人们可以或应该做什么以改善自己有清晰的认识，但并不是每个人都准备好做出这些改变。如果主角过于用力，他们的亲人可能会感到不满或受到不公平的评判。虽然这种性格类型以洞察力着称，但即使是最聪明的主角有时也可能误读情况或不经意间给出糟糕的建议。\"]},{\"title\":\"一路领先\",\"desc\":[\"具有这种性格类型的人是忠诚的利他主义者，随时准备面对挑战，以捍卫他们所相信的人和思想。这种信念的力量增强了主角与生俱来的领导能力，尤其是他们引导人们一起工作的能力为更大的利益服务。\",\"但他们最大的天赋实际上可能是以身作则。在他们的日常生活中，主角们揭示了如何以同情、奉献和关怀来处理看似普通的情况。对于这些人来说，即使是最小的日常选择和行动——从他们如何度过周末到他们对正在苦苦挣扎的同事说的话——都可以成为引领通往更光明未来的机会。\"]}]},\"error_code\":0}\n";
    public AdLoader adLoader = new AdLoader();
    /**
     * Written by parseResult and read by uiHandler; a message is sent only after every field has
     * been set, so the handler never sees a half-built result.
     */
    public MbtiResult mbtiResult;
    public TextView alphabetView;
    public TextView occupationView;
    public TextView summarizeView;
    /**
     * Passed unchanged to loadNativeExpressAd as the ad slot to request.
     */
    public String adId;
    public TextView descView;
    public LinearLayout characteristicLayout;
    public FrameLayout expressContainer;

    /**
     * Returns this so the call can be chained onto the constructor; activity must be set here
     * before the fragment is shown, since inflation and ad loading both use it.
     */
    public CJMBTIResultFragment setParams(Activity activity, String answer, String adId) {
        this.activity = activity;
        this.answer = answer;
        this.adId = adId;
        return this;
    }

    /**
     * Each outcome ends in exactly one parseResult call. For example, answer "abc" requests
     * MBTI_RESULT_URL + "?answer=abc". A response with a "result" object is parsed itself; a
     * response without one, or one that is not valid JSON, or a network failure, falls back to
     * fallbackJson.
     */
    public final void requestResult() {
        HttpClient.get(ApiConfig.MBTI_RESULT_URL + "?answer=" + answer, new HttpCallback() {

            @Override
            public void onSuccess(String response) {
                LogUtil.log("mbti_result", response);
                try {
                    //作验证
                    JSONObject json = new JSONObject(response);
                    //对错误作兼容
                    if (json.optJSONObject("result") != null) {
                        // The raw response string is parsed again inside parseResult; the
                        // JSONObject built above only serves the check for "result".
                        parseResult(response);
                    } else {
                        parseResult(fallbackJson);
                        return;
                    }
                } catch (Exception e) {
                    // Reached when the response text is not valid JSON, so the fallback still
                    // fills the screen.
                    parseResult(fallbackJson);
                }
            }

            @Override
            public void onFailure(IOException e) {
                parseResult(fallbackJson);
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates through the stored activity rather than the supplied inflater, so setParams
        // must have run first.
        View view = LayoutInflater.from(activity).inflate(R.layout.ly_fragment_mbti_result, null);
        bindViews(view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // A width of 0 means the container has not been laid out yet. The ad request needs its
        // real width, so loading waits for the next global layout pass.
        if (expressContainer.getWidth() == 0) {
            expressContainer.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            showExpressAd();
                            // Removed after the first call so a single onStart loads at most one
                            // ad, even though layout passes repeat.
                            expressContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                    }
            );
        } else {
            showExpressAd();
        }
    }

    /**
     * Finding the views and starting the request happen together, so every new view of this
     * fragment issues a fresh result request.
     */
    public void bindViews(View view) {
        alphabetView = view.findViewById(R.id.tv_alphabet);
        occupationView = view.findViewById(R.id.tv_occupation);
        summarizeView = view.findViewById(R.id.tv_summarize);
        descView = view.findViewById(R.id.tv_desc);
        characteristicLayout = view.findViewById(R.id.ll_characteristic);
        expressContainer = view.findViewById(R.id.fl_native_express);
        requestResult();
    }

    /**
     * Fills mbtiResult from the "result" object, keeping the JSON array order for summarize, desc
     * and each characteristic's desc. Any exception is dropped and no message is sent, so the
     * views keep their inflated content. Such exceptions include a missing "result" object, or a
     * missing array, which makes optJSONArray return null.
     */
    public final void parseResult(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data).getJSONObject("result");
            mbtiResult = new MbtiResult();
            mbtiResult.setAlphabet(jsonObject.optString("alphabet"));
            mbtiResult.setOccupation(jsonObject.optString("occupation"));
            List<String> summaries = new ArrayList<>();
            for (int i = 0; i < jsonObject.optJSONArray("summarize").length(); i++) {
                summaries.add(jsonObject.optJSONArray("summarize").optString(i));
            }
            mbtiResult.setSummarize(summaries);
            List<String> desc = new ArrayList<>();
            for (int i = 0; i < jsonObject.optJSONArray("desc").length(); i++) {
                desc.add(jsonObject.optJSONArray("desc").optString(i));
            }
            mbtiResult.setDesc(desc);
            List<MbtiResult.Characteristic> characteristicList = new ArrayList<>();
            for (int i = 0; i < jsonObject.optJSONArray("characteristic").length(); i++) {
                MbtiResult.Characteristic characteristic = new MbtiResult.Characteristic();
                characteristic.setTitle(jsonObject.optJSONArray("characteristic").optJSONObject(i).optString("title"));
                List<String> charDesc = new ArrayList<>();
                for (int j = 0; j < jsonObject.optJSONArray("characteristic").optJSONObject(i).optJSONArray("desc").length(); j++) {
                    charDesc.add(jsonObject.optJSONArray("characteristic").optJSONObject(i).optJSONArray("desc").optString(j));
                }
                characteristic.setDesc(charDesc);
                characteristicList.add(characteristic);
            }
            mbtiResult.setCharacteristics(characteristicList);
            // The message code is not checked by uiHandler; any message triggers a full render of
            // mbtiResult.
            uiHandler.sendEmptyMessage(1);
        } catch (Exception e) {
        }
    }

    /**
     * Bound to the main looper, so the view updates below run on the UI thread whichever thread
     * the HTTP callback used. Paragraph lists are joined with four leading spaces each and a
     * newline between items but not after the last. For example, ["A","B"] becomes "    A\n    B".
     */
    public Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            alphabetView.setText(mbtiResult.getAlphabet() + "");
            occupationView.setText(mbtiResult.getOccupation());
            String sumText = "";
            for (int i = 0; i < mbtiResult.getSummarize().size(); i++) {
                sumText += "    " + mbtiResult.getSummarize().get(i);
                if (i + 1 != mbtiResult.getSummarize().size()) {
                    sumText += "\n";
                }
            }
            summarizeView.setText(sumText);
            String descText = "";
            for (int i = 0; i < mbtiResult.getDesc().size(); i++) {
                descText += "    " + mbtiResult.getDesc().get(i);
                if (i + 1 != mbtiResult.getDesc().size()) {
                    descText += "\n";
                }
            }
            descView.setText(descText);
            // Each characteristic inflates its own item view and appends it to
            // characteristicLayout. The item's title is set directly, and its desc paragraphs are
            // joined the same way as above.
            for (int i = 0; i < mbtiResult.getCharacteristics().size(); i++) {
                View view = LayoutInflater.from(activity)
                        .inflate(R.layout.ly_item_mbti_characteristic, null);
                TextView titleView = view.findViewById(R.id.tv_title);
                // This local descView shadows the field of the same name and refers to the text
                // view inside the item layout.
                TextView descView = view.findViewById(R.id.tv_desc);
                titleView.setText(mbtiResult.getCharacteristics().get(i).getTitle());
                String charDescText = "";
                for (int j = 0; j < mbtiResult.getCharacteristics().get(i).getDesc().size(); j++) {
                    charDescText += "    " + mbtiResult.getCharacteristics().get(i).getDesc().get(j);
                    if (j + 1 != mbtiResult.getCharacteristics().get(i).getDesc().size()) {
                        charDescText += "\n";
                    }
                }
                descView.setText(charDescText);
                characteristicLayout.addView(view);
            }
        }
    };

    /**
     * Requests an ad sized to the container's current width; only onLoaded acts, and the error,
     * show, close and click callbacks do nothing.
     */
    public void showExpressAd() {
        adLoader.loadNativeExpressAd(activity, expressContainer.getWidth(), 0
                , adId, new AdEventListener() {

                    @Override
                    public void onError(String code, String message) {
                    }

                    @Override
                    public void onShow(View expressView) {
                    }

                    @Override
                    public void onClose(View expressView) {
                    }

                    @Override
                    public void onLoaded(View expressView) {
                        // onStart runs again each time the fragment restarts, so the new ad view
                        // replaces the one before it.
                        expressContainer.removeAllViews();
                        expressContainer.addView(expressView);
                    }

                    @Override
                    public void onClick(View expressView) {
                    }
                });
    }
}
