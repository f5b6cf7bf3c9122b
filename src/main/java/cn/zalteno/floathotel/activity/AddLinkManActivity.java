/*
 * Screen for creating or editing a contact (name, phone, ID type, ID number) and for deleting an
 * existing one. initView reads an optional serialized LinkManEntity from the intent. When one is
 * present, the form is prefilled and the right-hand button deletes instead of opening the address
 * book. ID types come from a dictionary cached as JSON in preferences, or are fetched and then
 * cached; cardEntities and cardList are filled in the same order, so one wheel index maps to both.
 * Submitting validates the fields, posts them, and hands the server response back to the caller
 * through setResult before finishing.
 */
package cn.zalteno.floathotel.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zalteno.floathotel.R;
import cn.zalteno.floathotel.constants.Api;
import cn.zalteno.floathotel.contact.SortModel;
import cn.zalteno.floathotel.entity.AddLinkManResponse;
import cn.zalteno.floathotel.entity.CardEntity;
import cn.zalteno.floathotel.entity.DictionaryResponse;
import cn.zalteno.floathotel.entity.LinkManEntity;
import cn.zalteno.floathotel.entity.response.Response;
import cn.zalteno.floathotel.manager.HttpManager;
import cn.zalteno.floathotel.manager.PreferenceManager;
import cn.zalteno.floathotel.utils.JsonUtil;
import cn.zalteno.floathotel.utils.ScreenUtils;
import cn.zalteno.floathotel.utils.StringUtil;
import cn.zalteno.floathotel.view.LoopScrollListener;
import cn.zalteno.floathotel.view.LoopView;

import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddLinkManActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout back_rl,card_type_rl,right_rl;
    private EditText link_name_et,link_tel_et,card_number_et;
    private TextView submit_tv,common_title_tv,card_tv,right_tv;
    private Dialog dialog;
    View view;
    /**
     * Card types in dictionary order; index i here matches index i in cardList, which the wheel
     * selection relies on.
     */
    private List<CardEntity> cardEntities = new ArrayList<>();
    /**
     * Display names only, fed to the wheel picker; it is declared as an ArrayList, so the cast in
     * showCardTypeDialog holds.
     */
    private List<String> cardList = new ArrayList<>();
    PreferenceManager preferenceManager;
    /**
     * Dictionary key of the chosen ID type; defaults to the first entry and stays null if no types
     * loaded, in which case addLinkMan leaves it out.
     */
    private String cardtypeid;
    /**
     * Set only when editing; addLinkMan sends it when present and removeLinkMan deletes by it.
     */
    private String contactid;
    /**
     * Non-null means edit mode: the fields are prefilled and the right button deletes.
     */
    LinkManEntity linkManEntity;
    /**
     * Result code returned with the deleted contactid, distinct from RESULT_OK used after saving.
     */
    public static final int REMOVE_LINK_MAN_RESULT = 45;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_link_man);
        initView();
    }

    private void initView() {
        // Extras are absent when the screen is opened to add a new contact, leaving linkManEntity
        // null.
        Bundle bundle = getIntent().getExtras();
        if(bundle!=null){
            linkManEntity = (LinkManEntity) bundle.getSerializable("linkManEntity");
        }
        preferenceManager = new PreferenceManager(this);
        back_rl = (RelativeLayout)findViewById(R.id.back_rl);
        back_rl.setOnClickListener(this);
        card_type_rl = (RelativeLayout)findViewById(R.id.card_type_rl);
        card_type_rl.setOnClickListener(this);
        submit_tv = (TextView)findViewById(R.id.submit_tv);
        submit_tv.setOnClickListener(this);
        right_rl = (RelativeLayout)findViewById(R.id.right_rl);
        right_rl.setOnClickListener(this);
        right_rl.setVisibility(View.VISIBLE);
        common_title_tv = (TextView)findViewById(R.id.common_title_tv);
        common_title_tv.setText("新增联系人");
        card_tv = (TextView) findViewById(R.id.card_tv);
        right_tv = (TextView) findViewById(R.id.right_tv);
        right_tv.setText("通讯录");
        right_tv.setTextColor(getResources().getColor(R.color.main));
        link_name_et = (EditText)findViewById(R.id.link_name_et);
        link_tel_et = (EditText)findViewById(R.id.link_tel_et);
        card_number_et = (EditText)findViewById(R.id.card_number_et);
        // On a cache miss the types are loaded over the network; otherwise the DictionaryResponse
        // JSON saved by getCardType is parsed back.
        if(StringUtil.isNullOrEmpty(preferenceManager.getString("dictionaryResponse"))){
            getCardType();
        }else{
            String dictionaryJson = preferenceManager.getString("dictionaryResponse");
            DictionaryResponse dictionaryResponse = JsonUtil.read2Object(dictionaryJson,DictionaryResponse.class);
            // Any level of the cached JSON may be missing; a null anywhere leaves both lists empty
            // and the card field blank.
            if(dictionaryResponse!=null&&dictionaryResponse.getData()!=null&&dictionaryResponse.getData().getCardtype()!=null&&dictionaryResponse.getData().getCardtype().getList()!=null){
                cardEntities.addAll(dictionaryResponse.getData().getCardtype().getList());
            }
            for(CardEntity cardEntity:cardEntities){
                cardList.add(cardEntity.getDictname());
            }
            // Preselect the first type so a submission made without opening the picker still
            // carries a cardtypeid.
            if(!cardEntities.isEmpty()){
                cardtypeid = cardEntities.get(0).getDictkey();
                card_tv.setText(cardEntities.get(0).getDictname());
            }
        }
        if(linkManEntity!=null){
            right_tv.setText("删除");
            contactid = linkManEntity.getContactid();
            link_name_et.setText(linkManEntity.getRealname());
            link_tel_et.setText(linkManEntity.getMobilenumber());
            card_number_et.setText(linkManEntity.getCardno());
            // Override the first-type default with the contact's saved type; if no key matches,
            // the default stays.
            for(CardEntity cardEntity:cardEntities){
                // Every entry needs a non-null getDictkey(), or equals throws.
                if(cardEntity.getDictkey().equals(linkManEntity.getCardtypeid())){
                    card_tv.setText(cardEntity.getDictname());
                    cardtypeid = cardEntity.getDictkey();
                }
            }
        }
    }

    private void getCardType(){
        Map<String, String> params = new HashMap<>();
        params.put("dataType","jsonMessage");
        params.put("dataFrom","mobile");
        String url = "http://hotel-api.example/" + Api.DICTIONARY_LIST_ACTION;
        // The loading dialog shown in onBefore is dismissed in both onError and onAfter.
        HttpManager.postAsync(url,params,new HttpManager.ResultCallback<DictionaryResponse>(){
            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
                showLoadingDialog();
            }

            @Override
            public void onError(Request request, Exception e) {
                dismissLoadingDialog();
            }

            @Override
            public void onResponse(DictionaryResponse response) {
                // On failure nothing is cached, so the next opening of this screen fetches again.
                if(response.isSuccess()){
                    if(response.getData()!=null&&response.getData().getCardtype()!=null){
                        if(response.getData().getCardtype().getList()!=null){
                            cardEntities.addAll(response.getData().getCardtype().getList());
                            // The whole response is cached, matching what initView parses back
                            // with DictionaryResponse.class.
                            String cardJson = JsonUtil.toJson(response);
                            preferenceManager.savePreference("dictionaryResponse",cardJson);
                            for(CardEntity cardEntity:cardEntities){
                                cardList.add(cardEntity.getDictname());
                            }
                        }
                        if(!cardEntities.isEmpty()){
                            cardtypeid = cardEntities.get(0).getDictkey();
                            card_tv.setText(cardEntities.get(0).getDictname());
                        }
                        // The list may arrive after initView looked for the edited contact's type.
                        for(CardEntity cardEntity:cardEntities){
                            if(linkManEntity!=null&&cardEntity.getDictkey().equals(linkManEntity.getCardtypeid())){
                                card_tv.setText(cardEntity.getDictname());
                                cardtypeid = cardEntity.getDictkey();
                            }
                        }

                    }
                }
            }

            @Override
            public void onAfter() {
                super.onAfter();
                dismissLoadingDialog();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.card_type_rl:
                // The picker opens only once types are loaded; before that the tap does nothing.
                if(cardList.size()>0){
                    showCardTypeDialog();
                }

                break;
            case R.id.submit_tv:
                if(vertification()){
                    addLinkMan();
                }
                break;
            case R.id.back_rl:
                finish();
                break;
            case R.id.right_rl:
                // Same button: delete in edit mode, otherwise pick from the address book with
                // request code 25, handled in onActivityResult.
                if(linkManEntity!=null){
                    removeLinkMan();
                }else{
                    Intent intent = new Intent(AddLinkManActivity.this,AddressListActivity.class);
                    startActivityForResult(intent,25);
                }

                break;
        }
    }

    private void removeLinkMan() {
        Map<String, String> params = new HashMap<>();
        params.put("dataType","jsonMessage");
        params.put("dataFrom","mobile");
        // This path runs only when linkManEntity is non-null, so contactid holds the edited
        // contact's id.
        params.put("contactid",contactid);
        String url = "http://hotel-api.example/" + Api.DELETE_LINK_MAN_ACTION;
        HttpManager.postAsync(url,params,new HttpManager.ResultCallback<Response>(){
            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
                showLoadingDialog();
            }

            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(Response response) {
                // The server message is shown whether or not the delete succeeded.
                showToast(response.getMessage());
                if(response.isSuccess()){
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putString("contactid",contactid);
                    intent.putExtras(bundle);
                    // The caller receives REMOVE_LINK_MAN_RESULT plus the deleted id.
                    setResult(REMOVE_LINK_MAN_RESULT,intent);
                    finish();
                }
            }

            @Override
            public void onAfter() {
                super.onAfter();
                dismissLoadingDialog();
            }
        });
    }

    private void addLinkMan() {
        Map<String, String> params = new HashMap<>();
        params.put("dataType","jsonMessage");
        params.put("dataFrom","mobile");
        // contactid is sent only when editing; a new contact is posted without it.
        if(!StringUtil.isNullOrEmpty(contactid)){
            params.put("contactid",contactid);
        }
        // Values are trimmed, matching the checks in vertification.
        params.put("realname",link_name_et.getText().toString().trim());
        params.put("mobilenumber",link_tel_et.getText().toString().trim());
        if(!StringUtil.isNullOrEmpty(cardtypeid)){
            params.put("cardtypeid",cardtypeid);
        }
        params.put("cardno",card_number_et.getText().toString().trim());
        String url = "http://hotel-api.example/" + Api.ADD_LINK_MAN_ACTION;
        HttpManager.postAsync(url,params,new HttpManager.ResultCallback<AddLinkManResponse>(){
            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
                showLoadingDialog();
            }

            @Override
            public void onError(Request request, Exception e) {
                dismissLoadingDialog();
            }

            @Override
            public void onResponse(AddLinkManResponse response) {
                // On success the whole response goes back with RESULT_OK; the toast below still
                // shows after finish is called.
                if(response.isSuccess()){
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("addLinkManResponse",response);
                    intent.putExtras(bundle);
                    setResult(RESULT_OK,intent);
                    finish();
                }
                showToast(response.getMessage());
            }

            @Override
            public void onAfter() {
                super.onAfter();
                dismissLoadingDialog();
            }
        });
    }

    /**
     * Checks run in order and stop at the first failure with one toast: name, phone present, phone
     * exactly 11 characters, ID number. For example, "1380013800" (10 characters) fails with the
     * format message. The ID type is not checked.
     */
    private boolean vertification() {
        boolean valid = false;
        if(StringUtil.isNullOrEmpty(link_name_et.getText().toString().trim())){
            showToast("请输入联系人姓名");
        }else if(StringUtil.isNullOrEmpty(link_tel_et.getText().toString().trim())){
            showToast("请输入联系人电话");
        }else if(link_tel_et.getText().toString().trim().length() !=11){
            showToast("手机格式有误");
        }else if(StringUtil.isNullOrEmpty(card_number_et.getText().toString().trim())){
            showToast("请输入证件号码");
        }else{
            valid = true;
        }
        return valid;
    }

    private void showCardTypeDialog() {
        // A new dialog is built on each tap, and the wheel always starts at position 0 whatever
        // the current choice.
        dialog = new Dialog(this,R.style.Translucent_NoTitle);
        view = LayoutInflater.from(this).inflate(R.layout.dialog_choose_card_type,null);
        LoopView wheelView = (LoopView) view.findViewById(R.id.wheelview);
        Button btn_confirm = (Button) view.findViewById(R.id.btn_confirm);
        btn_confirm.setTextColor(getResources().getColor(R.color.main));
        Button btn_cancel = (Button)view.findViewById(R.id.btn_cancel);
        btn_cancel.setTextColor(getResources().getColor(R.color.text_black));
        dialog.setCanceledOnTouchOutside(true);
        wheelView.setDataList((ArrayList<String>) cardList);
        wheelView.setInitPosition(0);
        wheelView.setLoopListener(new LoopScrollListener() {
            @Override
            public void onItemSelect(int item) {
                card_tv.setText(cardList.get(item));
                // The same index works in cardEntities because both lists were filled in one
                // order.
                cardtypeid = cardEntities.get(item).getDictkey();
            }
        });



        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.setContentView(view);
        dialog.getWindow().setWindowAnimations(R.style.PopupBottomAnimation);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        // Stretch the bottom-anchored dialog to the full screen width.
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = ScreenUtils.getScreenWidth(this);
        dialog.getWindow().setAttributes(lp);
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the address-book pick is handled; resultCode is not checked and a null intent is
        // skipped.
        if(requestCode==25&&data!=null){
            Bundle bundle = data.getExtras();
            if(bundle!=null){
               SortModel sortModel = (SortModel) bundle.getSerializable("sortModel");
                if(sortModel!=null){
                    // Only name and phone are filled; the ID fields keep what was typed.
                    link_name_et.setText(sortModel.name);
                    link_tel_et.setText(sortModel.number);
                }
            }
        }
    }
}
