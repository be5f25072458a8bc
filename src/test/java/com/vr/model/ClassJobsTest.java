/*
 * Tests the group screens. In JoinClassActivity, an empty code and an unknown code are refused. A
 * valid code hides the submit button and shows a pending state, which the server records as
 * user_status 3 along with the org code. In ClassActivity the group details load, two fields are
 * edited through InputDialog2 via edit(), and quitting goes through a phone code and two confirm
 * dialogs. It ends with user_status 2 both on the server and in App's user.
 */
package com.vr.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import com.vr.model.dialog.ConfirmDialog;
import com.vr.model.dialog.InputDialog2;
import com.vr.model.ui.info.ClassActivity;
import com.vr.model.ui.info.JoinClassActivity;
import org.junit.Test;
import org.robolectric.Robolectric;

/** Issue 8 job 5: applying to a group, the group screen, its edits and quitting. */
public class ClassJobsTest extends AppTest {
    private static void edit(ClassActivity a, int button, String value) {
        click(a, button);
        InputDialog2 d = (InputDialog2) dialog();
        ((EditText) d.findViewById(R.id.input_text)).setText(value);
        // The callers then await the new text, because the change shows only after the server
        // replies.
        d.findViewById(R.id.btn_positive).performClick();
    }

    @Test
    public void applyShowsPendingState() {
        login("13800000001", "123456");
        JoinClassActivity join = Robolectric.buildActivity(JoinClassActivity.class).setup().get();
        type(join, R.id.name, "张三");
        type(join, R.id.student_id, "2021009");
        click(join, R.id.btn_ok);
        // An empty code is refused without a server call, so the toast is read at once; the
        // invalid code needs await.
        assertEquals("邀请码不能为空", toast());
        type(join, R.id.join_code, "BAD");
        click(join, R.id.btn_ok);
        await(() -> "邀请码无效".equals(toast()));
        type(join, R.id.join_code, "ORG001");
        click(join, R.id.btn_ok);
        await(() -> join.findViewById(R.id.btn_shenhe).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, join.findViewById(R.id.btn_ok).getVisibility());
        assertEquals("审核中，请耐心等待", text(join, R.id.btn_shenhe));
        assertEquals(3, server.user("13800000001").get("user_status").getAsInt());
        assertEquals("ORG001", server.user("13800000001").get("org").getAsString());
    }

    @Test
    public void groupInfoEditsAndQuitWithCode() {
        login("13800000002", "654321");
        ClassActivity a = Robolectric.buildActivity(ClassActivity.class).setup().get();
        await(() -> "医学院".equals(text(a, R.id.school_name)));
        // All four group fields are joined into one string so that a single assertion covers them.
        assertEquals("临床一班 李四 2021001 ORG001", text(a, R.id.class_name) + " " + text(a, R.id.name) + " "
                + text(a, R.id.student_id) + " " + text(a, R.id.join_code));
        edit(a, R.id.change_name, "李小四");
        await(() -> "李小四".equals(text(a, R.id.name)));
        edit(a, R.id.change_num, "2021100");
        await(() -> "2021100".equals(text(a, R.id.student_id)));
        assertEquals("李小四", server.user("13800000002").get("realname").getAsString());
        assertEquals("2021100", server.user("13800000002").get("student_id").getAsString());

        click(a, R.id.btn_exit);
        View panel = a.findViewById(R.id.layout_exit);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals("退出群组", text(a, R.id.tool_bar_title));
        // Back first closes the exit panel and restores the title instead of leaving the screen.
        a.onBackPressed();
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals("我的群组", text(a, R.id.tool_bar_title));
        click(a, R.id.btn_exit);
        assertEquals("13800000002", text(a, R.id.phone));
        click(a, R.id.send);
        await(() -> "验证码发送成功".equals(toast()));
        // This picks a code that surely differs from the last one sent: 111111 if the server sent
        // 000000, otherwise 000000.
        type(a, R.id.code, "000000".equals(server.lastCode("13800000002")) ? "111111" : "000000");
        click(a, R.id.btn_ok);
        // A confirm dialog comes before the code is checked, and only then does the wrong code
        // give its error.
        dialog().findViewById(R.id.btn_positive).performClick();
        await(() -> "验证码错误".equals(toast()));
        type(a, R.id.code, server.lastCode("13800000002"));
        click(a, R.id.btn_ok);
        // With the right code a ConfirmDialog opens, and confirming it finishes the activity.
        assertTrue(dialog() instanceof ConfirmDialog);
        dialog().findViewById(R.id.btn_positive).performClick();
        await(a::isFinishing);
        assertEquals(2, server.user("13800000002").get("user_status").getAsInt());
        assertEquals(2, App.getUser().user_status);
    }
}
