/*
 * Checks shared helper rules by calling them directly: amounts written in capital figures, exact
 * decimal arithmetic, pinyin section letters, FlowLayout line breaking, and how a server answer
 * that is not JSON is turned into a status. Robolectric runs it so that FlowLayout can be built on
 * the application Context and measured and laid out for real.
 */
package com.mobile.cloudcubic.widget;

import android.view.View;
import android.view.ViewGroup;

import com.mobile.cloudcubic.home.city.PinyinUtils;
import com.mobile.cloudcubic.home.coordination.process.utils.MoneyUtil;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DoubleArithUtil;
import com.mobile.cloudcubic.widget.view.FlowLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The rules that many screens rest on: amounts, pinyin sections, label wrapping, answers. */
@RunWith(RobolectricTestRunner.class)
public class SharedRulesTest {

    @Test
    public void amountsInCapitalFiguresAndSumsWithoutBinaryErrors() {
        assertEquals("壹仟贰佰叁拾肆元伍角陆分", MoneyUtil.toChinese("1234.56"));
        assertEquals("壹佰元整", MoneyUtil.toChinese("100"));
        // 100.05 has no jiao, so the capital form must keep a 零 between the yuan and the fen.
        assertEquals("壹佰元零伍分", MoneyUtil.toChinese("100.05"));
        assertEquals("负伍元整", MoneyUtil.toChinese("-5"));
        // A delta of 0 demands the exact double; plain 0.1 + 0.2 in binary gives
        // 0.30000000000000004, so this passes only if add avoids that rounding.
        assertEquals(0.3, DoubleArithUtil.add(0.1, 0.2), 0);
        assertEquals(0.1, DoubleArithUtil.sub(0.3, 0.2), 0);
        // The float overload's result is compared as text, so it must print exactly as 1.2.
        assertEquals("1.2", DoubleArithUtil.sub(1.5f, 0.3f) + "");
        assertEquals(3.3, DoubleArithUtil.mul(1.1, 3), 0);
    }

    @Test
    public void personListSectionsComeFromThePinyinInitial() {
        assertEquals("Z", PinyinUtils.getCopyLetter("zhangsan"));
        assertEquals("L", PinyinUtils.getCopyLetter("李四"));
        // A leading digit puts the name in the # section, and null gives an empty letter instead
        // of throwing.
        assertEquals("#", PinyinUtils.getCopyLetter("123"));
        assertEquals("", PinyinUtils.getCopyLetter(null));
        // A non-empty first argument is returned as it stands; an empty one makes the letter come
        // from the second, so 中国 gives Z.
        assertEquals("常", PinyinUtils.getCopyLetter2("常", "中国"));
        assertEquals("Z", PinyinUtils.getCopyLetter2("", "中国"));
    }

    @Test
    public void flowLayoutBreaksTheLineWhenTheNextLabelDoesNotFit() {
        FlowLayout flow = new FlowLayout(RuntimeEnvironment.getApplication());
        for (int i = 0; i < 3; i++) {
            View label = new View(RuntimeEnvironment.getApplication());
            flow.addView(label, new ViewGroup.MarginLayoutParams(100, 40));
        }
        // A width of 230 takes two 100-pixel labels (200) but not a third (300), so the third must
        // start a new line at left 0.
        int width = View.MeasureSpec.makeMeasureSpec(230, View.MeasureSpec.EXACTLY);
        // An UNSPECIFIED height lets the layout report what two 40-pixel lines need, which must be
        // at least 80.
        flow.measure(width, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        flow.layout(0, 0, 230, flow.getMeasuredHeight());

        assertEquals(flow.getChildAt(0).getTop(), flow.getChildAt(1).getTop());
        assertTrue(flow.getChildAt(1).getLeft() > flow.getChildAt(0).getRight());
        assertEquals(0, flow.getChildAt(2).getLeft());
        assertTrue(flow.getChildAt(2).getTop() >= flow.getChildAt(0).getBottom());
        assertTrue(flow.getMeasuredHeight() >= 80);
    }

    @Test
    public void anAnswerThatIsNotJsonBecomesTheLocalParseError() {
        // A JSON body is parsed and keeps its own status; a body that is not JSON yields an object
        // whose status is 409.
        assertEquals(200, Utils.jsonIsTrue("{\"status\":200,\"data\":[]}").getIntValue("status"));
        assertEquals(409, Utils.jsonIsTrue("<html>502</html>").getIntValue("status"));
    }
}
