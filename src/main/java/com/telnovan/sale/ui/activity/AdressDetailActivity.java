/*
 * Shows one contact's details from a Person passed in the Intent and, when the detail row is
 * tapped, opens NewsDetailActivity to message that contact. The contact's id becomes the sender
 * and the current employee's id the receiver of the News handed over.
 */
package com.telnovan.sale.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnovan.sale.R;
import com.telnovan.sale.base.BaseActivity;
import com.telnovan.sale.db.entity.News;
import com.telnovan.sale.db.entity.Person;
import com.telnovan.sale.utils.Util;

//联系人详情
@SuppressLint("Registered")
public class AdressDetailActivity extends BaseActivity {

    private View rv_person_detail;
    private TextView tv_g_person_name,tv_g_person_org,tv_g_person_id,tv_g_person_duty,tv_adress_phone,
            tv_adress_phone2,tv_adress_wx,tv_adress_qq,tv_adress_tel,tv_adress_email,tv_adress_plant;
    private Person person;
    private ImageView ima_g_person_photo;


    @Override
    protected void initView() {
        setContentView(R.layout.a_adress_detail);
        initViews("联系人信息");
        // The starting Intent must carry a Person under "person"; without it every setText below
        // throws on null.
        person= (Person) getIntent().getSerializableExtra("person");

        tv_g_person_name=findViewById(R.id.tv_g_person_name);
        tv_g_person_org=findViewById(R.id.tv_g_person_org);
        tv_g_person_id =findViewById(R.id.tv_g_person_id);
        tv_g_person_duty=findViewById(R.id.tv_g_person_duty);
        tv_adress_phone=findViewById(R.id.tv_adress_phone1);
        tv_adress_phone2=findViewById(R.id.tv_adress_phone2);
        tv_adress_wx=findViewById(R.id.tv_adress_wx);
        tv_adress_qq=findViewById(R.id.stv_adress_qq);
        tv_adress_tel =findViewById(R.id.tv_adress_tel);
        tv_adress_email =findViewById(R.id.tv_adress_email);
        tv_adress_plant =findViewById(R.id.tv_adress_plant);
        ima_g_person_photo=findViewById(R.id.ima_g_person_photo);

        rv_person_detail=findViewById(R.id.rv_person_detail);
        rv_person_detail.setOnClickListener(this);

        tv_g_person_name.setText(person.getName());
        tv_g_person_org.setText(person.getOrgname());
        // The id is wrapped in brackets, e.g. id 1024 shows as "[1024]".
        tv_g_person_id.setText("["+person.getId()+"]");
        tv_g_person_duty.setText(person.getDutyname());
        tv_adress_phone.setText(person.getPhone1());
        tv_adress_phone2.setText(person.getPhone2());
        tv_adress_wx.setText(person.getWechat());
        tv_adress_qq.setText(person.getQq());
        tv_adress_tel.setText(person.getTel());
        tv_adress_email.setText(person.getEmail());
        tv_adress_plant.setText(person.getPlants());

        // getUrl must not return null; an empty URL skips loading and leaves the layout's default
        // image.
        if (!person.getUrl().isEmpty()){
            Util.imaview(this,person.getUrl(),ima_g_person_photo);
        }


    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id=v.getId();
        if (id == R.id.rv_person_detail){//查看联系人详情
            // Builds a News only to carry the message-thread keys; it is not saved here.
            News n=new News();
            n.setMsgempidsend(person.getId());
            n.setMsgempidrece(APP_EMPID);
            // The contact's name is passed in smemo.
            n.setSmemo(person.getName());
            Intent i=new Intent(this,NewsDetailActivity.class);
            i.putExtra("news",n);
            startActivity(i);
        }
    }
}
