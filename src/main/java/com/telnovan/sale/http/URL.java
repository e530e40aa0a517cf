/*
 * Holds the app's server addresses and the full URL of each backend endpoint as public static
 * strings, with every endpoint from http onward built by appending a path to BASEURL. When the
 * class loads, the field initializers build those URLs from CONFIGIP. setNewIP rebuilds BASEURL
 * and each endpoint from a new host:port. The static block at the end runs after all field
 * initializers and calls setNewIP to redirect everything when the sale.server system property is
 * set. Strings are immutable, so a caller that read a field before setNewIP keeps the old URL,
 * while later reads see the new one.
 */
package com.telnovan.sale.http;

/**
 * None of the fields is final, so any code may reassign them. Fields derived from BASEURL are not
 * recomputed when it changes; only setNewIP rebuilds them.
 */
public class URL {
    /**
     * Read once, by the BASEURL initializer below. Assigning CONFIGIP later changes neither
     * BASEURL nor any endpoint, and setNewIP does not touch it; only the static block rewrites it,
     * to the same server it passes to setNewIP.
     */
    public static String CONFIGIP = "203.0.113.10:8085";//服务器外网地址
    /**
     * This field and the five below keep their literals unless sale.server is set. In that case
     * the static block puts all of them on the chosen server's host, at its port or one of the
     * next three.
     */
    public static String IP_3G = "203.0.113.11:8085";
    public static String IP_3G_1 = "203.0.113.10:8085";
    public static String IP_ADRESS = "203.0.113.12:8085";//服务器内网地址
    public static String IP_ADRESS_1 = "203.0.113.13:8085";
    public static String IP_ADRESS_2 = "203.0.113.14:8008";
    public static String IP_ADRESS_3 = "203.0.113.15:8080";
    public static String BASEURL = "http://" + CONFIGIP + "/hankooksale";
    /**
     * Has its own host and port, independent of BASEURL. setNewIP leaves it alone; only the static
     * block replaces it.
     */
    public static String URL_Img = "http://203.0.113.11:9988/fms";
    /**
     * A literal, not derived from URL_Img, so reassigning one at runtime does not change the
     * other. The static block rebuilds this one from URL_Img.
     */
    public static String URL_Img_Logistics = "http://203.0.113.11:9988/fms/HankookLogistics";
    /**
     * Uses https and a host of its own. setNewIP does not touch it; the static block sets it equal
     * to BASEURL.
     */
    public static String UpdateAPKURL = "https://app.salesapp.example:8095/hankooksale";//升级
    /**
     * First endpoint field. Each endpoint from here to get_ruling_list_save has a matching
     * assignment in setNewIP with the same path, and the two lists must be kept in step.
     */
    public static String http = BASEURL + "/login/testnetwork.do";
    public static String GET_VERSION = BASEURL + "/general/getappversion.do";//获取版本号 get
    public static String rigister_companyid = BASEURL + "/sales/querysalesmessagev2.do";//根据公司编码获取微信验证码 get
    public static String rigister_companyid_jy = BASEURL + "/login/devconfirm.do";
    public static String rigister_yzm = BASEURL + "/login/getverificationcode.do";//验证码 get
    public static String login_mac = BASEURL + "/login/applogin.do";//1为maccode，0为时间戳 get
    public static String login_pawwword = BASEURL + "/login/apploginpwd.do";
    public static String rigister = BASEURL + "/login/doregisterv2.do";//注册 get
    public static String forgetpassword = BASEURL + "/login/retrievepassword.do";//1为mac，2为token 忘记密码 post  params
    public static String get_friend = BASEURL + "/base/user/contact.do";//通讯录

    public static String get_Push_list = BASEURL + "/work/msg/querysalepushmessagelist.do";//按ptype：1为文字2为图片3为语音4新闻外部链接5为名片推送 推送消息列表 get
    public static String get_Push_Detail = BASEURL + "/work/msg/querysalepushmessagedetail.do";//消息详情
    public static String get_News_list = BASEURL + "/work/msg/queryunread.do";//消息列表 get
    public static String set_News_Detail = BASEURL + "/work/msg/savemsg.do";//阅读消息 post
    public static String get_TXM_Detail = BASEURL + "/kunnr/app/queryscanmessage.do";//扫码轮胎信息 get

    public static String PSI_select_shopNumber = BASEURL + "/agent/orditp/v2/salenumcx.do";//查询现有车辆 get
    public static String PSI_select_shoe_Detail = BASEURL + "/agent/orditp/tiredtl.do";//查询规格详情 get
    public static String PSI_select_StockNumber = BASEURL + "/agent/orditp/v2/stcknumcx.do";//根据tread:花纹编码,model:规格型号查询安全库存数量stock_info现货情况 post params
    public static String PSI_select_Spec = BASEURL + "/agent/orditp/v2/matrncx.do";//查询特殊规格 get
    public static String PSI_select_Spec_edt = BASEURL + "/agent/orditp/v2/matrnblrcx.do";//规格模糊查询
    public static String PSI_select_Spec_sx = BASEURL + "/agent/orditp/v2/trexdtl.do";//查询花纹规格

    public static String PSI_add_shopCar = BASEURL + "/agent/orditp/v3/tirespcrt.do";//添加到购物车 post params
    public static String PSI_add_shopCar_type = BASEURL + "/agent/orditp/v2/mtrexdt.do";//现有车辆查询具体型号get
    public static String PSI_remove_shopCar = BASEURL + "/agent/orditp/tirdelspcrt.do";//将对象从购物车移除  post
    public static String PSI_add_shopCar_order = BASEURL + "/agent/orditp/potordtes.do";//已分销商为客户生成订单(代下单)post params
    public static String PSI_select_shopCar = BASEURL + "/agent/orditp/shopcrts.do";//查询以分销商为主体的购物车 get
    public static String PSI_select_Order = BASEURL + "/agent/order/doagentqueryorder.do";//代理商订单列表post
    public static String PSI_select_Order_Detail = BASEURL + "/agent/order/doqueryorderdetail.do";//代理商订单详情get
    public static String PSI_select_Order_Detail_sap = BASEURL + "/agent/order/v2/doqueryorderdetail.do";//sap带出的代理商订单详情get
    public static String PSI_select_Order_cancle = BASEURL + "/agent/order/cancleorder.do";//代理商订单取消post
    public static String PSI_select_KunnrStock = BASEURL + "/agent/orditp/stcknumcx.do";//当时客户库存

    public static String PSI_select_KunnrRk = BASEURL + "/agent/order/atind.do";//代收入库
    public static String PSI_select_KunnrCk = BASEURL + "/agent/order/atotd.do";//代发出库
    public static String PSI_select_KunnrCk_storre = BASEURL + "/agent/info/mystores.do";//查询我的门店列表   post
    public static String PSI_select_SalesStats = BASEURL + "/agent/orditp/xsxz.do";//查询销售统计 销售销值统计
    public static String PSI_select_Secured = BASEURL + "/agent/orditp/dbzq.do";//查询担保债权 客户欠款和授信
    public static String PSI_select_Performance = BASEURL + "/agent/orditp/mbsj.do";//查询目标实绩  销售达成

    public static String get_ZDStore = BASEURL + "/vkbur/app/vkburkunnr.do";//查询经销商的门店列表（销售管理处）
    public static String get_Logistic_Order = BASEURL + "/logistics/app/kunnrdelivery.do";//客户发货信息
    public static String get_Logistic_Order_Detail = BASEURL + "/logistics/app/deliverypath.do";//发货详细信息

    public static String get_about_Store = BASEURL + "/work/store/querynearbystore.do";//附近的门店
    public static String get_about_Store_cd = BASEURL + "/work/store/querystoreliV2.do";

    /* 外部接口 */
    public static String get_duty_list = BASEURL + "/agentfbk/v1/gtfbklt.do";//责任清单  post
    public static String get_duty_list_detail = BASEURL + "/agentfbk/v1/gtfbkct.do";//责任清单 fbktp 责任清单为1
    public static String get_duty_send_news = BASEURL + "/agentfbk/v1/svfbkctfsl.do";//消息发送 post
    public static String get_kunnr_send_news = BASEURL + "/agent/fbk/gtfbklt.do";//消息发送

    //单穿拍照上传
    public static String upload_Photo = BASEURL + "/general/picdesc.do";
    public static String upload_Photo_List = BASEURL + "/general/uppiclist.do";//多穿拍照上传

    public static String get_personDetail = BASEURL + "/sales/querysalesmessage.do";//获取个人信息

    public static String update_personDetail = BASEURL + "/sales/updsalesmessage.do";//修改个人信息

    public static String set_addr_detail = BASEURL + "/work/signin/visit.do";//提交地址信息

    /* 门店信息 */
    public static String get_Store_news = BASEURL + "/work/store/querystoreli.do";//获取门店信息 post
    public static String get_Store_news_add = BASEURL + "/work/store/addstore.do";//添加门店信息 post params
    public static String get_Store_news_edt = BASEURL + "/work/store/modifystore.do";//修改信息 post params
    public static String get_Store_news_delete = BASEURL + "/work/store/delstore.do";//删除
    public static String get_Store_news_photo = BASEURL + "/sale/storeimg/imglistbystorejid.do";//获取门店图片
    public static String get_Store_type = BASEURL + "/work/store/querystoretype.do";//获取所属类型
    public static String get_Store_ybsm = BASEURL + "/work/store/querystoresales.do";//查询经销项目

    /* 拜访 */
    public static String get_Store_interView = BASEURL + "/work/visit/querydaily.do";
    public static String get_Store_interView_List = BASEURL + "/work/visit/allfinishprocess.do";//历史拜访记录
    public static String get_Store_interView_List_delete = BASEURL + "/work/visit/docancelvisit.do";//拜访取消 post  params

    public static String get_Store_interView_photo = BASEURL + "/work/visit/queryvisitimglist.do";//获取门店的拜访图 post fbkid
    public static String get_Store_interView_ls = BASEURL + "/work/visit/querybrandsalelist.do";//获取品牌 post  params
    public static String get_Store_interView_isadd = BASEURL + "/work/signin/docheckunfinishedvisit.do";//验证是否有未完成 post
    public static String get_Store_interView_brand = BASEURL + "/support/dictionary/getdictionarybytypes.do";//根据枚举类型返回枚举数据
    /**
     * set_addr_detail, this field and get_Store_interView_leave all resolve to the same visit.do
     * URL. They are separate fields, so editing one path leaves the other two unchanged.
     */
    public static String get_Store_interView_arrive = BASEURL + "/work/signin/visit.do";//到达时签到  post  params
    public static String get_Store_interView_submitphoto = BASEURL + "/work/visit/douploadvisitimg.do";//提交拜访图获取地址
    public static String get_Store_interView_submit = BASEURL + "/work/visit/record.do";//拜访记录
    public static String get_Store_interView_leave = BASEURL + "/work/signin/visit.do";//离开拜访签退  post  params
    public static String get_Store_interView_finish = BASEURL + "/work/visit/process.do";//拜访完成拜访

    /* 拜访结束 *//* 拜访客户 */
    public static String get_Kunnr_interView_List = BASEURL + "/kunnr/app/kunnrvisitlist.do";//拜访客户列表
    public static String get_Kunnr_List = BASEURL + "/kunnr/app/getkunnrlist.do";
    public static String get_Kunnr_interVie_submit = BASEURL + "/plan/exe/kunnrvisit.do";//拜访客户签到或离开拜访

    /* 通知 */
    public static String get_notice_list = BASEURL + "/general/annouli.do";//下发给个人或部门
    public static String get_notice_list_two = BASEURL + "/broadcast/broitem/getlist.do";//下发给个人
    public static String get_notice_list_three = BASEURL + "/general/syspostli.do";//系统消息
    public static String get_notice_list_detail = BASEURL + "/general/appsinglebrodetail.do";

    public static String get_notice_list_two_detail = BASEURL + "/broadcast/broitem/getdetail.do";

    /* 费用申请 */
    public static String add_travel_id = BASEURL + "/sasapply/addapply.do";//生成申请单id
    public static String select_travel_id = BASEURL + "/sasapplypath/queryapplypathdemo.do";//查询审批人需审批
    public static String add_travel = BASEURL + "/applyreport/submitapplyreport.do";//提交出差报告
    public static String get_travel = BASEURL + "/applyreport/queryapplyreportlist.do";//查询出差报告列表
    public static String get_travel_detail = BASEURL + "/applyreport/queryapplyreportdetail.do";//查询出差报告详情
    public static String get_city = BASEURL + "/work/city/getallctiylist.do";//查询城市接口
    public static String get_Trip = BASEURL + "/applyplan/queryapplyplanlist.do";//出差计划列表
    public static String add_Trip = BASEURL + "/applyplan/submitapplyplan.do";//出差计划提交
    public static String get_Trip_detail = BASEURL + "/applyplan/queryapplyplandetail.do";//出计划差单的费用申请传参详情
    /* 裁决业务 */
    public static String get_ruling_number = BASEURL + "/sasapply/querydecisionquantity.do";//裁决待办的数量
    public static String get_ruling_list = BASEURL + "/sasapply/queryapproveapplylist.do";//裁决待办列表
    public static String get_ruling_list_detail = BASEURL + "/sasapply/queryapproveapplylist.do";//裁决待办详情
    public static String get_ruling_list_save = BASEURL + "/sasapply/saveapply.do";//提交裁决

    public static void setNewIP(String newip) {
        // Must come first, because every following line reads the new BASEURL. Moved lower, the
        // lines above it would still use the old base.
        BASEURL = "http://" + newip + "/hankooksale";
        // From here on each line mirrors a field initializer above. An endpoint field added to the
        // class without a line here keeps its class-load host after this call.
        http = BASEURL + "/login/testnetwork.do";
        GET_VERSION = BASEURL + "/general/getappversion.do";//获取版本号 get
        rigister_companyid = BASEURL + "/sales/querysalesmessagev2.do";//根据公司编码获取微信验证码 get
        rigister_companyid_jy = BASEURL + "/login/devconfirm.do";
        rigister_yzm = BASEURL + "/login/getverificationcode.do";//验证码 get
        login_mac = BASEURL + "/login/applogin.do";//1为maccode，0为时间戳 get
        login_pawwword = BASEURL + "/login/apploginpwd.do";
        rigister = BASEURL + "/login/doregisterv2.do";//注册 get
        forgetpassword = BASEURL + "/login/retrievepassword.do";//1为mac，2为token 忘记密码 post  params
        get_friend = BASEURL + "/base/user/contact.do";//通讯录

        get_Push_list = BASEURL + "/work/msg/querysalepushmessagelist.do";//按ptype：1为文字2为图片3为语音4新闻外部链接5为名片推送 推送消息列表 get
        get_Push_Detail = BASEURL + "/work/msg/querysalepushmessagedetail.do";//消息详情
        get_News_list = BASEURL + "/work/msg/queryunread.do";//消息列表 get
        set_News_Detail = BASEURL + "/work/msg/savemsg.do";//阅读消息 post
        get_TXM_Detail = BASEURL + "/kunnr/app/queryscanmessage.do";//扫码轮胎信息 get

        PSI_select_shopNumber = BASEURL + "/agent/orditp/v2/salenumcx.do";//查询现有车辆 get
        PSI_select_shoe_Detail = BASEURL + "/agent/orditp/tiredtl.do";//查询规格详情 get
        PSI_select_StockNumber = BASEURL + "/agent/orditp/v2/stcknumcx.do";//根据tread:花纹编码,model:规格型号查询安全库存数量stock_info现货情况 post params
        PSI_select_Spec = BASEURL + "/agent/orditp/v2/matrncx.do";//查询特殊规格 get
        PSI_select_Spec_edt = BASEURL + "/agent/orditp/v2/matrnblrcx.do";//规格模糊查询
        PSI_select_Spec_sx = BASEURL + "/agent/orditp/v2/trexdtl.do";//查询花纹规格

        PSI_add_shopCar = BASEURL + "/agent/orditp/v3/tirespcrt.do";//添加到购物车 post params
        PSI_add_shopCar_type = BASEURL + "/agent/orditp/v2/mtrexdt.do";//现有车辆查询具体型号get
        PSI_remove_shopCar = BASEURL + "/agent/orditp/tirdelspcrt.do";//将对象从购物车移除  post
        PSI_add_shopCar_order = BASEURL + "/agent/orditp/potordtes.do";//已分销商为客户生成订单(代下单)post params
        PSI_select_shopCar = BASEURL + "/agent/orditp/shopcrts.do";//查询以分销商为主体的购物车 get
        PSI_select_Order = BASEURL + "/agent/order/doagentqueryorder.do";//代理商订单列表post
        PSI_select_Order_Detail = BASEURL + "/agent/order/doqueryorderdetail.do";//代理商订单详情get

        PSI_select_Order_Detail_sap = BASEURL + "/agent/order/v2/doqueryorderdetail.do";//sap带出的代理商订单详情get

        PSI_select_Order_cancle = BASEURL + "/agent/order/cancleorder.do";//代理商订单取消post
        PSI_select_KunnrStock = BASEURL + "/agent/orditp/stcknumcx.do";//当时客户库存

        PSI_select_KunnrRk = BASEURL + "/agent/order/atind.do";//代收入库
        PSI_select_KunnrCk = BASEURL + "/agent/order/atotd.do";//代发出库
        PSI_select_KunnrCk_storre = BASEURL + "/agent/info/mystores.do";//查询我的门店列表   post
        PSI_select_SalesStats = BASEURL + "/agent/orditp/xsxz.do";//查询销售统计 销售销值统计
        PSI_select_Secured = BASEURL + "/agent/orditp/dbzq.do";//查询担保债权 客户欠款和授信
        PSI_select_Performance = BASEURL + "/agent/orditp/mbsj.do";//查询目标实绩  销售达成

        get_ZDStore = BASEURL + "/vkbur/app/vkburkunnr.do";//查询经销商的门店列表（销售管理处）
        get_Logistic_Order = BASEURL + "/logistics/app/kunnrdelivery.do";//客户发货信息
        get_Logistic_Order_Detail = BASEURL + "/logistics/app/deliverypath.do";//发货详细信息

        get_about_Store = BASEURL + "/work/store/querynearbystore.do";//附近的门店
        get_about_Store_cd = BASEURL + "/work/store/querystoreliV2.do";

        /* 外部接口 */
        get_duty_list = BASEURL + "/agentfbk/v1/gtfbklt.do";//责任清单  post
        get_duty_list_detail = BASEURL + "/agentfbk/v1/gtfbkct.do";//责任清单 fbktp 责任清单为1
        get_duty_send_news = BASEURL + "/agentfbk/v1/svfbkctfsl.do";//消息发送 post
        get_kunnr_send_news = BASEURL + "/agent/fbk/gtfbklt.do";//消息发送

        //单穿拍照上传
        upload_Photo = BASEURL + "/general/picdesc.do";
        upload_Photo_List = BASEURL + "/general/uppiclist.do";//多穿拍照上传
        get_personDetail = BASEURL + "/sales/querysalesmessage.do";//获取个人信息
        update_personDetail = BASEURL + "/sales/updsalesmessage.do";//修改个人信息
        // Same path as get_Store_interView_arrive and get_Store_interView_leave below, so all
        // three move together when newip changes.
        set_addr_detail = BASEURL + "/work/signin/visit.do";//提交地址信息

        /* 门店信息 */
        get_Store_news = BASEURL + "/work/store/querystoreli.do";//获取门店信息 post
        get_Store_news_add = BASEURL + "/work/store/addstore.do";//添加门店信息 post params
        get_Store_news_edt = BASEURL + "/work/store/modifystore.do";//修改信息 post params
        get_Store_news_delete = BASEURL + "/work/store/delstore.do";//删除
        get_Store_news_photo = BASEURL + "/sale/storeimg/imglistbystorejid.do";//获取门店图片
        get_Store_type = BASEURL + "/work/store/querystoretype.do";//获取所属类型
        get_Store_ybsm = BASEURL + "/work/store/querystoresales.do";//查询经销项目

        /* 拜访 */
        get_Store_interView = BASEURL + "/work/visit/querydaily.do";
        get_Store_interView_List = BASEURL + "/work/visit/allfinishprocess.do";//历史拜访记录
        get_Store_interView_List_delete = BASEURL + "/work/visit/docancelvisit.do";//拜访取消 post  params
        get_Store_interView_photo = BASEURL + "/work/visit/queryvisitimglist.do";//获取门店的拜访图 post fbkid
        get_Store_interView_ls = BASEURL + "/work/visit/querybrandsalelist.do";//获取品牌 post  params
        get_Store_interView_isadd = BASEURL + "/work/signin/docheckunfinishedvisit.do";//验证是否有未完成 post
        get_Store_interView_brand = BASEURL + "/support/dictionary/getdictionarybytypes.do";//根据枚举类型返回枚举数据
        get_Store_interView_arrive = BASEURL + "/work/signin/visit.do";//到达时签到  post  params
        get_Store_interView_submitphoto = BASEURL + "/work/visit/douploadvisitimg.do";//提交拜访图获取地址
        get_Store_interView_submit = BASEURL + "/work/visit/record.do";//拜访记录
        get_Store_interView_leave = BASEURL + "/work/signin/visit.do";//离开拜访签退  post  params
        get_Store_interView_finish = BASEURL + "/work/visit/process.do";//拜访完成拜访

        /* 拜访结束 *//* 拜访客户 */
        get_Kunnr_interView_List = BASEURL + "/kunnr/app/kunnrvisitlist.do";//拜访客户列表
        get_Kunnr_List = BASEURL + "/kunnr/app/getkunnrlist.do";
        // Uses the plan/exe path, not kunnr/app like the two lines above it; each line's path has
        // to match its field initializer exactly.
        get_Kunnr_interVie_submit = BASEURL + "/plan/exe/kunnrvisit.do";//拜访客户签到或离开拜访
        /* 通知 */
        get_notice_list = BASEURL + "/general/annouli.do";//下发给个人或部门
        get_notice_list_two = BASEURL + "/broadcast/broitem/getlist.do";//下发给个人
        get_notice_list_three = BASEURL + "/general/syspostli.do";//系统消息
        get_notice_list_detail = BASEURL + "/general/appsinglebrodetail.do";
        get_notice_list_two_detail = BASEURL + "/broadcast/broitem/getdetail.do";
    /*费用申请*/
        add_travel_id = BASEURL + "/sasapply/addapply.do";//生成申请单id
        select_travel_id = BASEURL + "/sasapplypath/queryapplypathdemo.do";//查询审批人需审批
        add_travel = BASEURL + "/applyreport/submitapplyreport.do";//提交出差报告
        get_travel = BASEURL + "/applyreport/queryapplyreportlist.do";//查询出差报告列表
        get_travel_detail = BASEURL + "/applyreport/queryapplyreportdetail.do";//查询出差报告详情
        get_city = BASEURL + "/work/city/getallctiylist.do";//查询城市接口
        get_Trip = BASEURL + "/applyplan/queryapplyplanlist.do";//出差计划列表
        add_Trip = BASEURL + "/applyplan/submitapplyplan.do";//出差计划提交
        get_Trip_detail = BASEURL + "/applyplan/queryapplyplandetail.do";//出计划差单的费用申请传参详情
    /*裁决业务*/
        get_ruling_number = BASEURL + "/sasapply/querydecisionquantity.do";//裁决待办的数量
        get_ruling_list = BASEURL + "/sasapply/queryapproveapplylist.do";//裁决待办列表
        get_ruling_list_detail = BASEURL + "/sasapply/queryapproveapplylist.do";//裁决待办详情
        // Last endpoint. Nothing is returned; callers see the new URLs only by reading the fields
        // again.
        get_ruling_list_save = BASEURL + "/sasapply/saveapply.do";//提交裁决
    }

    /* -Dsale.server=host:port points every address at that server; the four to choose from are its port and the three next */
    static {
        // A JVM system property. Absent means null and the defaults stay; an empty value still
        // enters the branch below.
        String server = System.getProperty("sale.server");
        if (server != null) {
            // Keeps everything up to and including the last colon, so "h:9000" gives host "h:" and
            // port text "9000". Using the last colon lets a host that contains colons keep them.
            // With no colon, lastIndexOf returns -1, host is empty and the whole value is parsed
            // as the port.
            String host = server.substring(0, server.lastIndexOf(':') + 1);
            // parseInt throws NumberFormatException for a missing or non-numeric port, such as
            // "h:" or an empty value. Thrown during static initialization, it surfaces as
            // ExceptionInInitializerError and the class fails to load. The port is not
            // range-checked.
            int port = Integer.parseInt(server.substring(host.length()));
            // Chained assignment: all four fields get the server string itself, so CONFIGIP
            // matches the BASEURL that setNewIP builds below.
            CONFIGIP = IP_3G_1 = IP_ADRESS_2 = IP_ADRESS_3 = server;
            // The parentheses are needed. Without them, "h:" + 9000 + 1 would concatenate to
            // "h:90001"; with them, port 9000 gives "h:9001".
            IP_3G = host + (port + 1);
            // Port 9000 gives "h:9002" here and "h:9003" on the next line, so the four addresses
            // cover the port and the three after it.
            IP_ADRESS = host + (port + 2);
            IP_ADRESS_1 = host + (port + 3);
            setNewIP(server);
            // Moves images to the same host and port as the API, dropping the separate image port,
            // with path "/fms".
            URL_Img = "http://" + server + "/fms";
            // Depends on URL_Img having been reassigned on the line above. In the other order it
            // would keep the class-load image host.
            URL_Img_Logistics = URL_Img + "/HankookLogistics";
            UpdateAPKURL = BASEURL;
        }
    }
}
