/*
 * Builds a bottom chat input bar with a MessageEditText, an emoji panel filled by EmojiTab, a
 * button that opens a group or personnel picker for @-mentions, and a grid of chosen photos backed
 * by GrayImgAdapter. The constructor context is cast to Activity, and pickers are started with
 * startActivityForResult on it, so the host must forward results to onActivityForResult and route
 * touches and key presses through TouchEvent and keyDown. Panel state is kept in isShowEmoji and
 * tab, and the photos list is shared with the grid adapter. Pressing send hands the text, the
 * mention keys from getPerson and the photo paths to the registered OnInputSendListenner.
 */
package com.mobile.cloudcubic.widget.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.pick.PickGroupActivity;
import com.mobile.cloudcubic.home.project.XZPersonnelActivity;
import com.mobile.cloudcubic.home.project.dynamic.adapter.GrayImgAdapter;
import com.mobile.cloudcubic.photo.PhotoViewActivity;
import com.mobile.cloudcubic.photo.entity.PicsItems;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.zfdang.multiple_images_selector.WaterMarkImagesSelectorActivity;

import io.rong.imkit.emoticon.EmojiTab;
import io.rong.imkit.emoticon.IEmojiItemClickListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 手机底部聊天输入框
 */
@SuppressLint("ClickableViewAccessibility")
public class InputView extends LinearLayout implements View.OnClickListener, TextWatcher, IEmojiItemClickListener, GrayImgAdapter.OnDeleteListenner {
    /**
     * emojiView toggles the emoji panel, addView is the more button that shares its slot with
     * sendView, and input_rl is the row holding the text field, widened to the screen width in
     * init.
     */
    private View emojiView, addView, input_rl;
    /**
     * Flipped on each emoji button click and reset to false whenever touch handling hides the
     * panel, so the next click knows whether to open or close it.
     */
    private boolean isShowEmoji;
    private TextView sendView;
    private MessageEditText mInputView;
    /**
     * Used to start pickers, reach the Window in TouchEvent and finish the page in keyDown.
     */
    private Activity context;
    private View addFriend;

    private ViewGroup emojiGroup;
    private InputMethodManager manager;
    private GridView scrollView;
    private List<String> persons;
    /**
     * The delete and zoom cases turn a view's integer tag into a list position by looking the tag
     * up here.
     */
    private List<Integer> indexs;
    private int index;
    private GrayImgAdapter mAdapter;
    /**
     * Has an element removed in step with photos in the delete case, so both lists must stay the
     * same length.
     */
    private ArrayList<String> imgs;
    private int projectId;
    private View triangleBg;
    private PopupWindow popupWindow;
    private View windowView;
    /**
     * Request code shared by the gallery chooser and the camera intent in startPhotos.
     */
    private static final int SELECT_PICTURE = 0x21;

    private String[] names = {"相册选择", "拍照"};
    /**
     * 1 after the more button was pressed, 0 after the emoji button or keyDown; each switch resets
     * the other button's icon.
     */
    int tab = 0;
    /**
     * Paths of chosen images: the same list object held by mAdapter, given to the selector as its
     * initial selection and passed out on send.
     */
    private ArrayList<String> photos;

    /**
     * Sent to the image selector as its cap; the more button also refuses to open the selector
     * once photos holds 9 entries.
     */
    private final int maxNum = 9;

    // 3: 按分组选择, 其他值按人员选择
    private int choiseType = 3;

    /**
     * 带参形态构造参数
     */
    public InputView(Context context, AttributeSet attrs, int defStyle) {
        // Every constructor chains here, so the layout is inflated exactly once per instance.
        super(context, attrs, defStyle);
        init(context);
    }



    /**
     * 带参构造参数
     */
    public InputView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    /**
     * 传入参数构造
     */
    public InputView(Context context) {
        this(context, null);
    }

    /**
     * 初始化布局文件
     */
    private void init(Context ctx) {
        // A non-Activity context, such as the application context, makes this cast throw
        // ClassCastException.
        context = (Activity) ctx;
        manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

        // Passing this as root attaches the inflated layout as children of this LinearLayout, so
        // the lookups below search inside it.
        View view = inflate(context, R.layout.widget_input_view_progress, this);
        findViewById(R.id.edit_input_text);

        // 表情
        emojiView = view.findViewById(R.id.emoji_view);
        // 表情容器
        emojiGroup = (ViewGroup) view.findViewById(R.id.emoji_frame_view);

        // 其他
        addView = view.findViewById(R.id.orther_view);
        //添加成员
        addFriend = view.findViewById(R.id.left_add_friend);
        // 输入框
        mInputView = (MessageEditText) view.findViewById(R.id.edit_input_text);
        input_rl = view.findViewById(R.id.input_rl);
        //发送
        sendView = (TextView) view.findViewById(R.id.send_view);

        // The cast requires input_rl's parent to be a LinearLayout; the new width applies at the
        // next layout pass.
        LayoutParams params = (LayoutParams) input_rl.getLayoutParams();
        int widthPixels = getResources().getDisplayMetrics().widthPixels;
        params.width = widthPixels;

        //表情标志
        isShowEmoji = false;


        emojiView.setTouchDelegate(new TouchDelegate(new Rect(10, 10, 10, 10), emojiView));


        LayoutParams p = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        p.width = DynamicView.dynamicWidth(context);
        // The emoji panel is 38% of the screen height, e.g. a 1920 px screen gives (int)(1920 ×
        // 0.38) = 729 px.
        p.height = (int) (Float.valueOf((getResources().getDisplayMetrics().heightPixels)) * 0.38f);
        emojiGroup.setLayoutParams(p);

        indexs = new ArrayList<>();
        persons = new ArrayList<>();
        // 表情view嵌套
        EmojiTab pager = new EmojiTab();
        View tabView = pager.obtainTabPager(context);
        LayoutParams p1 = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        p1.width = DynamicView.dynamicWidth(context);
        tabView.setLayoutParams(p1);


        // The pager lives inside emojiGroup, so showing or hiding emojiGroup shows or hides the
        // whole emoji keyboard.
        emojiGroup.addView(tabView);


        // 表情监听
        pager.setOnItemClickListener(this);

        // 表情点击
        emojiView.setOnClickListener(this);

        // 更多点击
        addView.setOnClickListener(this);
        // 添加好友
        addFriend.setOnClickListener(this);

        // 输入监听
        mInputView.addTextChangedListener(this);

        // 点击输入框
        mInputView.setOnTouchListener(new OnTouchListener() {
            // On finger up inside the text field the emoji panel is collapsed so it does not sit
            // beside the soft keyboard; returning false lets the EditText still handle the touch
            // and place the cursor.
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (emojiGroup.isShown()) {
                        // 显示并被触摸
                        emojiGroup.setVisibility(View.GONE);
                        emojiView.setBackgroundResource(R.mipmap.icon_all_inputview_expression);
                        isShowEmoji = false;
                    }
                }
                return false;
            }
        });
        // 发送
        sendView.setOnClickListener(this);

        // 其他选项==符号＋图片显示列表
        photos = new ArrayList<String>();
        // The adapter reads photos directly, so each change to that list must be followed by
        // notifyDataSetChanged.
        scrollView = (GridView) view.findViewById(R.id.grid_view);
        mAdapter = new GrayImgAdapter(context, photos);
        scrollView.setAdapter(mAdapter);
        triangleBg = view.findViewById(R.id.triangle_bg);
        // Delete taps on grid items come back through OnItemDelete.
        mAdapter.setDeleteListenner(this);

    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {

        // Cases 0x01 and 0x02 compare against literal ids, so they only match views whose id was
        // set to those values.
        switch (v.getId()) {
            case 0x01: //相册
                // The gallery opens only while fewer than 9 photos are held.
                if (photos.size() < 9) {
                    startPhotos(1);
                } else {
                    ToastUtils.showShortToast(context, "当前最多只能一次上传9张");
                }
                break;

            case 0x02://拍照
                // The camera opens only while fewer than 5 photos are held.
                if (photos.size() < 5) {
                    startPhotos(2);
                } else {
                    ToastUtils.showShortToast(context, "当前最多只能一次上传9张");
                }
                break;

            case R.id.delete_img_simple://删除对应的图片

                // The tag must be in indexs; otherwise pos is -1 and the removals below throw
                // IndexOutOfBoundsException.
                int index = (int) v.getTag();

                int pos = indexs.indexOf(index);
                Log.i("TAG", "delete_img_simple:" + pos);
                photos.remove(pos);//这里得到了list集合的索引值

                // Casting to Integer selects remove(Object), removing the tag value rather than
                // the element at that index.
                indexs.remove((Integer) index);

                imgs.remove(pos);//同步一下源数据
                LayoutParams param = (LayoutParams) scrollView.getLayoutParams();

                if (scrollView.getChildCount() > 1) {
                    // Width is 170 px per remaining child plus 20, e.g. 4 children before deletion
                    // give 3 × 170 + 20 = 530 px.
                    param.width = (scrollView.getChildCount() - 1) * 170 + 20;
                    scrollView.removeViewAt(pos);//移除对应的view
                } else {
                    // Deleting the only child clears every photo and hides the grid through
                    // hideGraphic.
                    hideGraphic();
                }
                break;

            case R.id.img_simple: //点击放大
                int num = (int) v.getTag();
                int position = indexs.indexOf(num);
                Log.i("TAG", "img_simple:" + position);
                // PhotoViewActivity gets a Bundle under "data" with the start position and title,
                // and the image list under "img_data".
                Intent intent = new Intent(context, PhotoViewActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("position", 0);
                bundle.putString("title", "图片查看");
                intent.putExtra("data", bundle);
                ArrayList<PicsItems> items = new ArrayList<>();
                PicsItems item = new PicsItems();
                items.add(item);
                intent.putExtra("img_data", items);
                context.startActivity(intent);
                break;

            case R.id.left_add_friend: //添加好友
                // Type 3 opens group picking with the project id; any other value opens personnel
                // picking with the type as "num" and the project id as "id". Both use request code
                // 10001, which onActivityForResult turns into a mention.
                if(choiseType==3){
                    context.startActivityForResult(new Intent(context,PickGroupActivity.class).putExtra("projectId", projectId),10001);
                }else {
                    Intent inten = new Intent(context, XZPersonnelActivity.class);
                    Bundle bundle1 = new Bundle();
                    bundle1.putInt("num",choiseType);
                    bundle1.putInt("id", projectId);//传递进去id
                    inten.putExtra("data", bundle1);
                    context.startActivityForResult(inten, 10001);//传递项目id进去
                }
                break;
            case R.id.emoji_view:
                // 表情

                if (tab == 1) {
                    // Leaving the more mode resets its icon so only one mode is marked at a time.
                    addView.setBackgroundResource(R.mipmap.icon_all_inputview_more);
                    tab = 0;
                }

                if (isShowEmoji == false) {

                    // 显示表情
                    emojiGroup.setVisibility(View.VISIBLE);
                    emojiView.setBackgroundResource(R.mipmap.icon_all_inputview_expression);
                    // The soft keyboard is hidden while the emoji panel opens, so the panel takes
                    // its place.
                    if (manager != null && manager.isActive()) {
                        // 隐藏输入法
                        manager.hideSoftInputFromWindow(mInputView.getWindowToken(), 0);
                    }

                } else {
                    // 隐藏表情
                    emojiGroup.setVisibility(View.GONE);
                    // 切换按钮切换到表情
                    emojiView.setBackgroundResource(R.mipmap.icon_all_inputview_expression);

                }

                // Toggled after both branches so the next click does the opposite.
                isShowEmoji = !isShowEmoji;
                break;

            case R.id.orther_view:
                // 加号
                if (tab == 0) {
                    emojiView.setBackgroundResource(R.mipmap.icon_all_inputview_expression);
                    // Entering more mode resets the emoji icon.
                    tab = 1;
                }

                // Exactly 9 held photos blocks the selector; the selector itself enforces maxNum.
                if (photos.size() == 9) {
                    ToastUtils.showShortToast(context, "最多添加9张");

                } else {  //任务附件选择

                    Intent intent1 =new Intent(getContext(), WaterMarkImagesSelectorActivity.class);

                    // max number of images which can be selected
                    intent1.putExtra("selector_max_image_number", maxNum);

                    // min size of image which will be shown; to filter tiny images (mainly icons)
                    intent1.putExtra("selector_min_image_size", 100000);

                    // show camera or not
                    intent1.putExtra("selector_show_camera", true);

                    // pass current selected images as the initial value
                    intent1.putStringArrayListExtra("selector_initial_selected_list", photos);

                    // The selector returns the full selection with code 732, and setResults then
                    // replaces photos with it, so earlier picks survive reopening.
                    context.startActivityForResult(intent1, 732);
                }
                break;
            case R.id.send_view:

                // 发送
                if (emojiGroup.getVisibility() == View.VISIBLE) {
                    emojiGroup.setVisibility(View.GONE);
                }
                // A listener must be set through setSendListenner first, or this throws
                // NullPointerException. photos is passed as the live field, so later clears by
                // this view reach the listener unless it copies the list.
                onInputSendListenner.inputSendListenner(mInputView.getText().toString(), getPerson(), photos);
                // 将文本区域的数据更改为空
                mInputView.setText("");

                break;

            default:
                break;
        }
    }

    //选人类型
    public void setCheckType(int num) {
        // Read on the next add-member click; 3 chooses the group picker.
        this.choiseType = num;
    }

    /**
     * 是否显示添加好友
     */
    public void setShowAddFriend(boolean b, int projectId) {

        if (b) {
            addFriend.setVisibility(View.VISIBLE);
        } else {
            addFriend.setVisibility(View.GONE);
        }
        // The project id is stored even when the button is hidden, and whichever picker opens
        // later receives it.
        this.projectId = projectId;
    }

    /**
     * 是否显示其他操作
     */
    public void setShowAddMore(boolean b) {
        if (b) {
            addView.setVisibility(View.VISIBLE);
        } else {
            addView.setVisibility(View.GONE);
        }
    }

    public interface OnInputSendListenner {

        /**
         * persons holds "type|id" mention keys, photos holds image paths.
         */
        public void inputSendListenner(String content, List<String> persons, ArrayList<String> photos);

    }

    private OnInputSendListenner onInputSendListenner;

    /**
     * 设置发送监听
     *
     * @param inputSendListenner
     */
    public void setSendListenner(OnInputSendListenner inputSendListenner) {
        this.onInputSendListenner = inputSendListenner;
    }

    /**
     * 删除点击事件监听
     */
    @Override
    public void onDeleteClick() {
        // 发送一个KeyEvent的ACTION_DOWN 和 ACTION_UP, keyCode是 KEYCODE_DEL
        KeyEvent event = new KeyEvent(0, 0, 0, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0, KeyEvent.KEYCODE_ENDCALL);
        // Only an ACTION_DOWN event (action 0) with KEYCODE_DEL is built and dispatched, which the
        // text field handles like a backspace at the cursor.
        mInputView.dispatchKeyEvent(event);
    }

    /**
     * 表情选择监听
     */
    @Override
    public void onEmojiClick(String emojiStr) {
        // 不是删除
        if (!emojiStr.equals("/DEL")) {

            // 获取当前的位置
            int index = mInputView.getSelectionStart();
            // 转换成可编辑文本
            Editable editable = mInputView.getText();

            // 在该位置插入数据
            editable.insert(index, emojiStr);

        } else {
            // 发送一个KeyEvent的ACTION_DOWN 和 ACTION_UP
            // keyCode是 KEYCODE_DEL
            KeyEvent event = new KeyEvent(0, 0, 0, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0, KeyEvent.KEYCODE_ENDCALL);
            // "/DEL" marks the panel's backspace key; it is replayed as the same delete key event
            // used in onDeleteClick.
            mInputView.dispatchKeyEvent(event);
        }

    }

    /**
     * 事件处理
     */
    public boolean TouchEvent(MotionEvent ev) {

        // Meant to be called from the host's touch dispatch; handled starts true, so an
        // ACTION_DOWN is consumed unless the last check below passes it on.
        boolean handled = true;
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {

            // A touch inside the text field closes the emoji panel and resets both button icons.
            if (!isShouldHideInput(ev, mInputView)) {
                // 隐藏标志
                isShowEmoji = false;
                // 隐藏表情
                emojiGroup.setVisibility(View.GONE);
                // 切换按钮显示表情
                emojiView.setBackgroundResource(R.mipmap.icon_all_inputview_expression);
                addView.setBackgroundResource(R.mipmap.icon_all_inputview_more);
            }
            // A touch outside this whole view hides the photo grid and discards the pending photo
            // selection.
            if (isShouldHideInput(ev, this)) {
                // 表情view所在区域没有被触摸
                // 切换按钮显示表情
                emojiView.setBackgroundResource(R.mipmap.icon_all_inputview_expression);
                scrollView.setVisibility(View.GONE);
                triangleBg.setVisibility(View.GONE);
                photos.clear();

            }
            // A touch on the add-member button hides the keyboard before the picker opens.
            if (!isShouldHideInput(ev, addFriend)) {

                if (manager != null) {
                    manager.hideSoftInputFromWindow(mInputView.getWindowToken(), 0);
                }
            }

            // With the panel open, a touch outside the panel, the input row and the photo grid
            // closes the panel and, if the grid is showing, clears it through hideGraphic.
            if (emojiGroup.getVisibility() == View.VISIBLE && isShouldHideInput(ev, emojiGroup) && isShouldHideInput(ev, input_rl) && isShouldHideInput(ev, scrollView)) {
                if (scrollView.getVisibility() == View.VISIBLE) {

                    hideGraphic();
                }
                // 输入框所在区域没有被触摸
                // 隐藏标志
                isShowEmoji = false;
                // 隐藏表情
                emojiGroup.setVisibility(View.GONE);
                // 切换按钮显示表情
                emojiView.setBackgroundResource(R.mipmap.icon_all_inputview_expression);
                addView.setBackgroundResource(R.mipmap.icon_all_inputview_more);
                System.gc();
            }

            // The down event reaches the view hierarchy only when the input method manager is
            // inactive and both panels are hidden.
            if (!manager.isActive() && emojiGroup.getVisibility() != View.VISIBLE && scrollView.getVisibility() != View.VISIBLE) {
                handled = super.dispatchTouchEvent(ev);
            }
        } else {
            // Other actions go to the window first; if nothing there consumes them, this view's
            // onTouchEvent gets them.
            Window window = context.getWindow();
            if (!window.superDispatchTouchEvent(ev)) {
                handled = onTouchEvent(ev);
            } else {
                handled = true;
            }
        }

        return handled;

    }

    /**
     * Returns false when the touch lies inside v and true when outside or when v is null. Event
     * coordinates are compared with v's position in its window, so they must share that space; the
     * bounds are strict, e.g. with left 0 and width 100, x = 50 is inside while x = 0 and x = 100
     * count as outside.
     */
    private boolean isShouldHideInput(MotionEvent event, View v) {
        boolean bl = true;
        if (v != null) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            float curX = event.getX();
            float curY = event.getY();

            if (curX > left && curY > top && curX < (left + v.getWidth()) && curY < (top + v.getHeight())) {
                return false;
            } else {
                return true;
            }
        }
        return bl;
    }

    /**
     * 获取输入框内容
     */
    public String getContent() {
        return mInputView.getText().toString();
    }

    public EditText getEditText() {
        return mInputView;
    }

    // 通过这个获取选中的人
    public List<String> getPerson() {
        // A new list replaces the field on each call; each entry's "key" holds the "type|id"
        // string that onActivityForResult stored through addPersion, and a non-String key throws
        // ClassCastException.
        persons = new ArrayList<>();
        List<Map<String, Object>> persons1 = mInputView.getPersons();
        for (int i = 0; i < persons1.size(); i++) {
            String ids = (String) persons1.get(i).get("key");
            persons.add(ids);
            Log.i("TAG", "要传入的ID:" + ids);
        }
        return persons;
    }

    public void startPhotos(int index) {

        switch (index) {

            // 1 opens the gallery chooser, 2 the camera; any other value starts nothing.
            case 1: // 打开系统相册选择
                Intent intent = new Intent(
                        Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("image/*");
                // Only the system receives the ACTION_GET_CONTENT or
                // ACTION_OPEN_DOCUMENT
                context.startActivityForResult(Intent.createChooser(
                        intent, "选择图片"), SELECT_PICTURE);
                break;

            case 2: // 打开相机
                //用这种快捷方法来调用相机
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                context.startActivityForResult(cameraIntent, SELECT_PICTURE);
                break;
            default:

                break;

        }

    }


    public void hideGraphic() {
        // Clears the shared selection and hides the grid and its triangle marker; reached when the
        // last photo is deleted and when touch handling dismisses the panels.
        photos.clear();
        index = 0;
        scrollView.setVisibility(View.GONE);
        triangleBg.setVisibility(View.GONE);
    }

    /**
     * 图片返回的结果集
     *
     * @param results
     */
    public void setResults(ArrayList<String> results) {
        // Copying element by element keeps photos the same object mAdapter holds; assigning a new
        // list would leave the grid showing the old one.
        photos.clear();
        for (int i = 0; i < results.size(); i++) {
            photos.add(results.get(i));
        }
        scrollView.setVisibility(View.VISIBLE);
        triangleBg.setVisibility(View.VISIBLE);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * The host must call this from its own activity result callback, or picker results never reach
     * this view.
     */
    public void onActivityForResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 732:
                // 获取选择器返回的数据

                if (resultCode == Activity.RESULT_OK) {

                    // The assert is only checked when assertions are enabled, so a missing list
                    // would otherwise fail inside setResults.
                    ArrayList<String> mResults = data.getStringArrayListExtra("selector_results");
                    assert mResults != null;
                    setResults(mResults);
                }

            case 10001:
                // Only result code 256 is handled; the extras addName, type and addId make up the
                // mention.
                if (resultCode == 256) {
                    // 点击完成以后的返回选择其他的人
                    // 人的姓名，id,人的类型
                    // 拼接为一个字符串
                    long startTime = System.currentTimeMillis();
                    String addName = data.getStringExtra("addName");
                    String addtype = data.getStringExtra("type");
                    String addId = data.getStringExtra("addId");
                    long lastTime = System.currentTimeMillis();
                    // The gap between the two clock reads is normally far below 500 ms, so the
                    // mention is added and the thread then sleeps the rest, e.g. 2 ms elapsed
                    // gives a 498 ms sleep; a gap of 500 ms or more skips adding the mention.
                    if (lastTime - startTime < 500) {
                        try {
                            // 拼接方式 addtype|addId
                            mInputView.addPersion(addtype + "|" + addId, "@" + addName + " ");
                            Thread.sleep(500 - (lastTime - startTime));

                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;

            default:

        }

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {

        // Non-empty text shows send and hides more; empty text does the reverse, so the two
        // buttons share one slot.
        if (!TextUtils.isEmpty(mInputView.getText())) {
            sendView.setVisibility(View.VISIBLE);
            addView.setVisibility(View.GONE);
        } else {
            sendView.setVisibility(View.GONE);
            addView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void OnItemDelete(int position, View delView) {
        // The adapter passes the position in photos; removing from the shared list and notifying
        // redraws the grid.
        photos.remove(position);
        mAdapter.notifyDataSetChanged();

    }

    /**
     * 按键按下
     */

    public boolean keyDown(int keyCode, KeyEvent event) {

        // The rest of this method runs for any key code.
        if (keyCode == KeyEvent.KEYCODE_DEL) {

            KeyEvent event2 = new KeyEvent(0, 0, 0, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0, KeyEvent.KEYCODE_ENDCALL);
        }

        // With the emoji panel open the key only closes it; otherwise the host page is finished.
        // False is returned in both cases.
        if (emojiGroup.getVisibility() == View.VISIBLE) {
            // 表情处于显示状态
            emojiGroup.setVisibility(View.GONE);
            emojiView.setBackgroundResource(R.mipmap.icon_all_inputview_expression);
            addView.setBackgroundResource(R.mipmap.icon_all_inputview_more);


            // Resetting tab means the next emoji click does not reset the more icon again.
            tab = 0;

        } else {
            // 关闭当前页面
            context.finish();

        }

        return false;

    }
}
