/*
 * Drives one consultation's chat in Robolectric. A test reaches the chat in one of two ways: by
 * tapping a row in the consultation list, or by starting CounselAskActivity directly with a
 * "questionid" extra. It then checks the text and voice rows, sending text and pictures, reuse of
 * recycled rows and the full-screen picture. Server state is seeded first through backend, and
 * uploads are counted afterwards from StandInServer.records. Every chat test calls login first, so
 * the prefs and Config hold user 10001 before any screen opens.
 */
package cn.pelnoro.car.msg;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import cn.pelnoro.car.R;
import cn.pelnoro.car.office.CounselActivity_;
import cn.pelnoro.car.office.CounselAskActivity;
import cn.pelnoro.car.office.SelectPicTypeActivity;
import cn.pelnoro.car.ui.activity.ImageActivity;
import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The chat of one consultation: text, picture and voice rows; replies; choosing and showing a picture. */
public class ChatTest extends MsgTest {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // as the start runs the app
    public void chatShowsRepliesAndRepliesWithTextAndPicture() throws Exception {
        login("10001", "13800000001");
        // a voice reply is already in the chat
        backend("consult/sendReplyContent?questionId=301&replyFlag=2&voiceTimeLong=10&replyContent=http://files.example:9090/v1.amr");
        CounselActivity_ list = launch(CounselActivity_.class, intent(CounselActivity_.class));
        ListView questions = list.findViewById(R.id.question_list);
        waitRows(questions, 1);
        questions.performItemClick(row(questions, 0), 1, 1);
        // The chat is launched from the intent the row click started, so it gets exactly the
        // extras the list put on it.
        CounselAskActivity chat = launch(CounselAskActivity.class, nextStarted(CounselAskActivity.class));
        ListView rows = chat.findViewById(R.id.chat_list);
        waitRows(rows, 2);
        assertEquals("保养时机油多久换一次？", text(chat, R.id.question_memo_tv));
        assertEquals("维修保养", text(chat, R.id.ask_type));
        assertEquals("一般5000到7500公里更换一次，具体看机油标号。", text(row(rows, 0), R.id.id_from_msg_info));
        View voice = row(rows, 1);
        // The seeded voiceTimeLong of 10 comes back as the length label, and the text bubble of
        // the same row stays hidden.
        assertEquals("10''", text(voice, R.id.id_to_msg_voileng));
        assertEquals(View.GONE, voice.findViewById(R.id.id_to_msg_info).getVisibility());

        ((EditText) chat.findViewById(R.id.input_msg_et)).setText("换全合成的呢？");
        chat.findViewById(R.id.send_msg_bt).performClick();
        waitRows(rows, 3);
        assertEquals("换全合成的呢？", text(row(rows, 2), R.id.id_to_msg_info));
        // The input is emptied once the sent text shows as the third row; the refusal test below
        // checks that a failed send keeps it.
        assertEquals("", text(chat, R.id.input_msg_et));

        // Each choice goes through the picture button and one source button, gallery first and
        // then camera, and each adds one row.
        choosePicture(chat, R.id.sent_img_iv, R.id.btn_pick_photo, "picked.png");
        waitRows(rows, 4);
        choosePicture(chat, R.id.sent_img_iv, R.id.btn_take_photo, "shot.png");
        waitRows(rows, 5);
        // Splitting the record on the upload path gives one piece more than there are uploads,
        // hence the minus one: two uploads give three pieces.
        assertEquals(2, StandInServer.records("questions").split("/upload/f").length - 1); // both reached the server
        View image = row(rows, 3).findViewById(R.id.id_to_img_info);
        assertEquals(View.VISIBLE, image.getVisibility());
        // the voice row, scrolled away and reused for a picture, keeps no voice bubble width
        View reused = rows.getAdapter().getView(3 + rows.getHeaderViewsCount(), voice, rows);
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, reused.findViewById(R.id.id_to_img_ly).getLayoutParams().width);
        image.performClick();
        Intent show = nextStarted(ImageActivity.class);
        // The picture row hands its image address to ImageActivity in the "url" extra.
        assertTrue(show.getStringExtra("url").endsWith(".png"));

        ImageActivity full = launch(ImageActivity.class, show);
        ImageView big = full.findViewById(R.id.big_img);
        // The test waits until a drawable is set, so the tap below lands on a loaded picture.
        waitFor(() -> big.getDrawable() != null);
        big.performClick();
        assertTrue(full.isFinishing());
    }

    @Test
    public void emptyOrRefusedRepliesKeepTheText() throws Exception {
        login("10001", "13800000001");
        // Started directly with question 301, the chat loads its one existing row without the
        // list.
        CounselAskActivity chat = launch(CounselAskActivity.class, intent(CounselAskActivity.class).putExtra("questionid", "301"));
        ListView rows = chat.findViewById(R.id.chat_list);
        waitRows(rows, 1);
        // An empty input is refused with a toast before anything is sent.
        chat.findViewById(R.id.send_msg_bt).performClick();
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());

        // the question was deleted on another device meanwhile
        backend("consult/delete?questionId=301");
        ((EditText) chat.findViewById(R.id.input_msg_et)).setText("还在吗");
        // After the server-side delete the send is refused with the server's message, yet the
        // typed text stays in the input.
        chat.findViewById(R.id.send_msg_bt).performClick();
        waitFor(() -> "咨询不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("还在吗", text(chat, R.id.input_msg_et));
        // No row is added for the refused text; the chat still holds only its one loaded row.
        assertEquals(1, rows.getAdapter().getCount());
    }

    @Test
    public void pictureSourceCanBeCancelled() throws Exception {
        // Launched on its own, the picture source screen answers cancel with RESULT_CANCELED and
        // finishes.
        SelectPicTypeActivity cancel = launch(SelectPicTypeActivity.class, intent(SelectPicTypeActivity.class));
        cancel.findViewById(R.id.btn_cancel).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cancel).getResultCode());
        assertTrue(cancel.isFinishing());
    }
}
