/*
 * Checks the home tab of MainActivity against the stub server. The banner, video list, article
 * list and project shortcuts load and start their detail screens with the expected extras. Consult
 * buttons on the home, mine and project and product detail screens open a RongIM private chat with
 * the adviser, and a consult answer after the activity is destroyed opens none. A video row reused
 * for an article without a thumbnail must show no picture. Each test waits for the asynchronous
 * loads before asserting, and the chat helper resets the recorded chat target before each click so
 * only that click can set it.
 */
package com.example.xy.mrzx.Fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.xy.mrzx.Activity.Home.InformatiomDatabaseActivity;
import com.example.xy.mrzx.Activity.Home.InformationDetailActivity;
import com.example.xy.mrzx.Activity.ProductServices.ProServiceDetailActivity;
import com.example.xy.mrzx.Adapter.MyHomelistAdapter;
import com.example.xy.mrzx.AppTestBase;
import com.example.xy.mrzx.MainActivity;
import com.example.xy.mrzx.Model.ArticleModul;
import com.example.xy.mrzx.R;
import com.example.xy.mrzx.Tool.View.SlideShowView;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Collections;

import io.rong.imkit.RongIM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class HomeFragmentTest extends AppTestBase {

    @Test
    public void homeShowsBannerArticlesAndProjectsAndOpensThem() throws Exception {
        final MainActivity main = start(MainActivity.class, login("13800000001", "abc123"));
        final ListView videos = (ListView) main.findViewById(R.id.lv_view);
        final ListView articles = (ListView) main.findViewById(R.id.lv_article_view);
        final TextView body = (TextView) main.findViewById(R.id.prject_text3);
        // The banner's pager is the first child of the SlideShowView.
        final ViewPager banner = (ViewPager) ((SlideShowView) main.findViewById(R.id.slideShow)).getChildAt(0);
        // The four parts load independently, so all are awaited together before any count is
        // checked.
        waitUntil(() -> videos.getCount() > 0 && articles.getCount() > 0 && "身体塑形".contentEquals(body.getText()) && banner.getAdapter() != null);
        assertEquals(3, banner.getAdapter().getCount());
        assertEquals(3, videos.getCount());
        assertEquals("视频：医生讲解光子嫩肤", ((ArticleModul) videos.getItemAtPosition(0)).getAtitle());
        assertEquals(10, articles.getCount());
        assertEquals("面部护理", text(main, R.id.tv_content));
        assertEquals("身体塑形", body.getText().toString());

        click(main, R.id.ll_body);
        Intent project = shadowOf(main).getNextStartedActivity();
        assertEquals(ProServiceDetailActivity.class.getName(), project.getComponent().getClassName());
        assertEquals("身体塑形", project.getStringExtra("text"));
        assertEquals("4", project.getStringExtra("jid"));

        // Only the position matters to the item listeners. Article position 1 must start the
        // detail with aid "10" and type "1", and video position 0 gives type "0".
        articles.performItemClick(null, 1, 0);
        Intent article = shadowOf(main).getNextStartedActivity();
        assertEquals(InformationDetailActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("10", article.getStringExtra("aid"));
        assertEquals("1", article.getStringExtra("type"));
        videos.performItemClick(null, 0, 0);
        assertEquals("0", shadowOf(main).getNextStartedActivity().getStringExtra("type"));

        click(main, R.id.rl_video_more);
        Intent library = shadowOf(main).getNextStartedActivity();
        assertEquals(InformatiomDatabaseActivity.class.getName(), library.getComponent().getClassName());
        assertEquals("1", library.getStringExtra("type"));
        click(main, R.id.rl_airticle_more);
        // The article "more" link opens the same library screen with type "0" instead of the
        // videos' "1".
        assertEquals("0", shadowOf(main).getNextStartedActivity().getStringExtra("type"));
    }

    @Test
    public void consultButtonsOpenChatWithAdviser() throws Exception {
        final MainActivity main = start(MainActivity.class, login("13800000001", "abc123"));
        chat(() -> click(main, R.id.zixun));

        click(main, R.id.rb_mine);
        // The mine tab's views exist only after its fragment is shown, so the card is awaited
        // before its click.
        waitUntil(() -> main.findViewById(R.id.rl_myCardwrap) != null);
        chat(() -> click(main, R.id.rl_myCardwrap));

        Intent project = new Intent(main, ProServiceDetailActivity.class).putExtra("text", "面部护理").putExtra("jid", "1");
        final ProServiceDetailActivity projectDetail = start(ProServiceDetailActivity.class, project);
        chat(() -> click(projectDetail, R.id.btn_consult));
        Intent product = new Intent(main, ProServiceDetailActivity.class).putExtra("text", "产品详情").putExtra("did", "1");
        final ProServiceDetailActivity productDetail = start(ProServiceDetailActivity.class, product);
        chat(() -> click(productDetail, R.id.btn_consult));
    }

    @Test
    public void consultAnswerAfterLeavingOpensNoChat() throws Exception {
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class, login("13800000001", "abc123")).setup();
        // Resets the recorded chat target, so the null check below passes only if no chat started
        // after the click.
        RongIM.getInstance().startPrivateChat(null, null, null);
        click(home.get(), R.id.zixun);
        home.pause().stop().destroy();
        settle();
        assertNull(RongIM.getInstance().getLastChatTargetId());
    }

    @Test
    public void rowReusedForArticleWithoutThumbnailShowsNoPicture() throws Exception {
        final ListView videos = (ListView) start(MainActivity.class, login("13800000001", "abc123")).findViewById(R.id.lv_view);
        waitUntil(() -> videos.getChildCount() > 0 && picture(videos) != null);
        // Gson reads this single-quoted JSON leniently, and the empty athumb gives an article with
        // no thumbnail.
        ArticleModul bare = new Gson().fromJson("{atype:'0',athumb:'',actime:'1491100000'}", ArticleModul.class);
        ((MyHomelistAdapter) videos.getAdapter()).setdata(new ArrayList<>(Collections.singletonList(bare)));
        waitUntil(() -> videos.getChildCount() == 1);
        assertNull(picture(videos));
    }

    private static Drawable picture(ListView list) {
        return ((ImageView) list.getChildAt(0).findViewById(R.id.iv_img)).getDrawable();
    }

    /** Clicks a consult button and waits for the private chat with the adviser (uid 1) that it opens. */
    private static void chat(Runnable consult) throws Exception {
        // Clears the last chat target, so a later "1" can only come from this consult click.
        RongIM.getInstance().startPrivateChat(null, null, null);
        consult.run();
        waitUntil(() -> "1".equals(RongIM.getInstance().getLastChatTargetId()));
        assertEquals("顾问小雅", RongIM.getInstance().getLastChatTitle());
    }
}
