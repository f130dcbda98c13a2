package cn.pelnoro.car.msg;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import cn.pelnoro.car.R;
import cn.pelnoro.car.office.CounselActivity_;
import cn.pelnoro.car.office.CounselAskActivity;
import cn.pelnoro.car.office.SelectPicTypeActivity;
import cn.pelnoro.car.ui.activity.ImageActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The chat of one consultation: text, picture and voice rows; replies; choosing and showing a picture. */
public class ChatTest extends MsgTest {

    private static File picture(String name) throws IOException {
        File file = new File(app().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void chatShowsRepliesAndRepliesWithTextAndPicture() throws Exception {
        login("10001", "13800000001");
        // a voice reply is already in the chat
        backend("consult/sendReplyContent?questionId=301&replyFlag=2&voiceTimeLong=10&replyContent=http://files.example:9090/v1.amr");
        CounselActivity_ list = launch(CounselActivity_.class, intent(CounselActivity_.class));
        ListView questions = list.findViewById(R.id.question_list);
        waitRows(questions, 1);
        questions.performItemClick(row(questions, 0), 1, 1);
        CounselAskActivity chat = launch(CounselAskActivity.class, nextStarted(CounselAskActivity.class));
        ListView rows = chat.findViewById(R.id.chat_list);
        waitRows(rows, 2);
        assertEquals("保养时机油多久换一次？", text(chat, R.id.question_memo_tv));
        assertEquals("维修保养", text(chat, R.id.ask_type));
        assertEquals("一般5000到7500公里更换一次，具体看机油标号。", text(row(rows, 0), R.id.id_from_msg_info));
        View voice = row(rows, 1);
        assertEquals("10''", text(voice, R.id.id_to_msg_voileng));
        assertEquals(View.GONE, voice.findViewById(R.id.id_to_msg_info).getVisibility());

        ((EditText) chat.findViewById(R.id.input_msg_et)).setText("换全合成的呢？");
        chat.findViewById(R.id.send_msg_bt).performClick();
        waitRows(rows, 3);
        assertEquals("换全合成的呢？", text(row(rows, 2), R.id.id_to_msg_info));
        assertEquals("", text(chat, R.id.input_msg_et));

        chat.findViewById(R.id.sent_img_iv).performClick();
        Intent choose = nextStarted(SelectPicTypeActivity.class);
        shadowOf(chat).receiveResult(choose, Activity.RESULT_OK,
                new Intent().putExtra("photo_path", picture("dash.png").getAbsolutePath()));
        waitRows(rows, 4);
        View image = row(rows, 3).findViewById(R.id.id_to_img_info);
        assertEquals(View.VISIBLE, image.getVisibility());
        image.performClick();
        Intent show = nextStarted(ImageActivity.class);
        assertTrue(show.getStringExtra("url").endsWith(".png"));

        ImageActivity full = launch(ImageActivity.class, show);
        ImageView big = full.findViewById(R.id.big_img);
        waitFor(() -> big.getDrawable() != null);
        big.performClick();
        assertTrue(full.isFinishing());
    }

    @Test
    public void emptyOrRefusedRepliesKeepTheText() throws Exception {
        login("10001", "13800000001");
        CounselAskActivity chat = launch(CounselAskActivity.class, intent(CounselAskActivity.class).putExtra("questionid", "301"));
        ListView rows = chat.findViewById(R.id.chat_list);
        waitRows(rows, 1);
        chat.findViewById(R.id.send_msg_bt).performClick();
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());

        // the question was deleted on another device meanwhile
        backend("consult/delete?questionId=301");
        ((EditText) chat.findViewById(R.id.input_msg_et)).setText("还在吗");
        chat.findViewById(R.id.send_msg_bt).performClick();
        waitFor(() -> "咨询不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("还在吗", text(chat, R.id.input_msg_et));
        assertEquals(1, rows.getAdapter().getCount());
    }

    @Test
    public void pictureSourceAnswersThePath() throws Exception {
        SelectPicTypeActivity gallery = launch(SelectPicTypeActivity.class, intent(SelectPicTypeActivity.class));
        gallery.findViewById(R.id.btn_pick_photo).performClick();
        ShadowActivity shadow = shadowOf(gallery);
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File picked = picture("picked.png");
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(picked.getAbsolutePath(), shadow.getResultIntent().getStringExtra("photo_path"));

        // (the camera path hands a file: Uri to MediaStore, which Robolectric has no provider for)
        SelectPicTypeActivity cancel = launch(SelectPicTypeActivity.class, intent(SelectPicTypeActivity.class));
        cancel.findViewById(R.id.btn_cancel).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cancel).getResultCode());
        assertTrue(cancel.isFinishing());
    }
}
