/*
 * Shows the details of one Person passed in the launching Intent under "person" and lets the user
 * edit four contact values. initView inflates the layout, reads the Person, binds and fills every
 * view, and makes this activity the click listener for the four contact rows; initData is empty,
 * so all setup happens there. A tap on a row opens UpdatePhoneActivity with a "type" code and
 * request code 400, and onActivityResult writes any non-empty returned values back into the
 * matching row. Changes are only reflected on screen; the Person object itself is never modified
 * here.
 */
package com.telnovan.sale.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnovan.sale.R;
import com.telnovan.sale.base.BaseActivity;
import com.telnovan.sale.db.entity.Person;
import com.telnovan.sale.utils.Util;

public class PersonDetailActivity extends BaseActivity{

    private ImageView ima_person_detail_photo;
    /**
     * The first four views hold the editable contact values and are the only ones refreshed after
     * an edit returns.
     */
    private TextView tv_person_detail_dh,tv_person_detail_phone,tv_person_detail_wx,tv_person_detail_qq;
    private TextView tv_person_detail_name,tv_person_detail_id,tv_person_detail_tel,tv_person_detail_plant,
            tv_person_detail_org,tv_person_detail_duty,tv_person_detail_email,tv_person_detail_time;

    /**
     * Clickable rows that wrap the four contact values; each one launches the editor.
     */
    private View ll_person_detail_dh,ll_person_detail_phone,ll_person_detail_wx,ll_person_detail_qq;

    /**
     * Reused for every editor launch, so it only ever holds the most recent Intent.
     */
    private Intent intent;

    @Override
    protected void initView() {
        setContentView(R.layout.a_person_detail);
        initViews("个人信息");
        // The Person is read as a Serializable extra, and every field filled below comes from it.
        Person person = (Person) getIntent().getSerializableExtra("person");

        tv_person_detail_dh = findViewById(R.id.tv_person_detail_dh);
        tv_person_detail_phone = findViewById(R.id.tv_person_detail_phone);
        tv_person_detail_wx = findViewById(R.id.tv_person_detail_wx);
        tv_person_detail_qq = findViewById(R.id.tv_person_detail_qq);

        tv_person_detail_name = findViewById(R.id.tv_person_detail_name);
        tv_person_detail_id = findViewById(R.id.tv_person_detail_id);
        tv_person_detail_tel = findViewById(R.id.tv_person_detail_tel);
        tv_person_detail_plant = findViewById(R.id.tv_person_detail_plant);
        tv_person_detail_org = findViewById(R.id.tv_person_detail_org);
        tv_person_detail_duty = findViewById(R.id.tv_person_detail_duty);
        tv_person_detail_email = findViewById(R.id.tv_person_detail_email);
        tv_person_detail_time = findViewById(R.id.tv_person_detail_time);

        ll_person_detail_dh = findViewById(R.id.ll_person_detail_dh);
        ll_person_detail_phone = findViewById(R.id.ll_person_detail_phone);
        ll_person_detail_wx = findViewById(R.id.ll_person_detail_wx);
        ll_person_detail_qq = findViewById(R.id.ll_person_detail_qq);

        ima_person_detail_photo = findViewById(R.id.ima_person_detail_photo);

        // The tel value is shown twice, here and in tv_person_detail_tel; a returned edit updates
        // only this view.
        tv_person_detail_dh.setText(person.getTel());
        tv_person_detail_phone.setText(person.getPhone2());
        tv_person_detail_wx.setText(person.getWechat());
        tv_person_detail_qq.setText(person.getQq());

        tv_person_detail_name.setText(person.getName());
        // Concatenation turns the id into a String, so setText receives text rather than a number.
        tv_person_detail_id.setText(person.getId()+"");
        tv_person_detail_tel.setText(person.getTel());
        tv_person_detail_plant.setText(person.getPlants());
        tv_person_detail_org.setText(person.getOrgname());
        tv_person_detail_duty.setText(person.getDutyname());
        tv_person_detail_email.setText(person.getEmail());
        tv_person_detail_time.setText(Util.dateToStrLong_10(person.getTime()));
        // The photo is requested only for a non-empty URL; otherwise the layout's own image stays.
        if (!person.getUrl().isEmpty()){
            Util.imaview(this,Util.getImaUrl(person.getUrl()), ima_person_detail_photo);
        }

        // Each row's click is routed to onClick below.
        ll_person_detail_dh.setOnClickListener(this);
        ll_person_detail_phone.setOnClickListener(this);
        ll_person_detail_wx.setOnClickListener(this);
        ll_person_detail_qq.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request code 400 that onClick uses, a RESULT_OK result and non-null data are
        // handled; anything else leaves the screen untouched.
        if(requestCode==PersonCode&&resultCode == Activity.RESULT_OK&&data!=null){
            String tel = data.getStringExtra("updemptel");
            String phone = data.getStringExtra("updempphone");
            String wx = data.getStringExtra("updempwx");
            String qq = data.getStringExtra("updempqq");

            // An empty returned value means "unchanged": if only "updempwx" came back non-empty,
            // only tv_person_detail_wx changes.
            if (!tel.equals("")){
                tv_person_detail_dh.setText(tel);
            }
            if (!phone.equals("")){
                tv_person_detail_phone.setText(phone);
            }
            if (!wx.equals("")){
                tv_person_detail_wx.setText(wx);
            }
            if (!qq.equals("")){
                tv_person_detail_qq.setText(qq);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // BaseActivity's click handling runs before the row-specific branch.
        super.onClick(view);
        // All four rows start the same editor with request code 400; the "type" extra alone tells
        // it which field is meant: "1" for dh, "2" for phone, "3" for wx, "4" for qq.
        switch (view.getId()){
            case R.id.ll_person_detail_dh:
                intent = new Intent(this, UpdatePhoneActivity.class);
                intent.putExtra("type","1");
                startActivityForResult(intent,PersonCode);
                break;
            case R.id.ll_person_detail_phone:
                intent = new Intent(this, UpdatePhoneActivity.class);
                intent.putExtra("type","2");
                startActivityForResult(intent,PersonCode);
                break;
            case R.id.ll_person_detail_wx:
                intent = new Intent(this, UpdatePhoneActivity.class);
                intent.putExtra("type","3");
                startActivityForResult(intent,PersonCode);
                break;
            case R.id.ll_person_detail_qq:
                intent = new Intent(this, UpdatePhoneActivity.class);
                intent.putExtra("type","4");
                startActivityForResult(intent,PersonCode);
                break;
        }
    }
}
