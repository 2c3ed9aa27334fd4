package com.quadario.chatlive.biz2.model.login;

import com.quadario.chatlive.biz2.model.myinfo.MyInfoDetailModel;

import java.util.ArrayList;

/**
 * @ClassName UserInfo
 * @Description 该数据结构跟服务端保持一致，用于Global Bean传输 &IM 数据解析
 */
public class UserInfo {
    public String uid = "";// 	string 	用户id
    public String nick = "";  // 	string 	用户昵称
    public String avatar = "";//头像url
    public String phone = "";//	string 	用户手机号码
    public String status = "";//是否被认证 -1 未认证 2通过3拒绝4待审核5封禁6永久封禁
    public String gender = "";//性别(int):  0-男; 1-女
    public String ltip = "";// 最近一次登录ip
    public String lttime = "";// 最近一次登录时间
    public String ctime = "";// 注册时间
    public String at = "";// 登录时间
    public String vip = "";// 是否是 VIP 用户 0-不是 1-是的
    public String svip = "";// 是否是 V聊 MALL 用户 0-不是 1-是的
    public String level = "";// 魅力等级
    public String video = "";// 视频问候语
    public int ishide = 0;//是否隐身 0-否 1-是  VIP 用户功能
    public int ismanager= 0;//是否管理员 0-否  1-是
    public int coverck= 0;//直播封面审核状态(int):  -1-未审核 1-通过 2-不通过 3-待审核
    public int avatarck= 0;//头像审核状态(int):  -1-未审核 1-通过 2-不通过 3-待审核
    public String country= "";// 国家代码
    public int age= 0;// 年龄
    public int ml= 0;// 判断是否是IM 1-已开通 0-未开通
    public String cid = "0";// 用户勋章
    public int spt=0;      // 1-女神
    public String sign="";// 个性签名
    public String inviteurl="";// 邀请链接
    public int playstatus=0; //播放状态(1-正在播放 0-停播 2-回放)
    public int defavt=0;  //1-默认头像 0-自定义头像
    public int unionid=0;  //公会id
    public int mllevel=0;  //1-2 老用户升级为新用户 0 -刚注册的新用户
    public String oldnick = "";//显示名
    public ArrayList<Integer> tags = new ArrayList<Integer>();
    /**
     * Null unless assigned; no default instance is created.
     */
    public MyInfoDetailModel.DataBean.DetailBean detail;

    /**
     * Only the exact value 1 counts; every other value, including the unset 0, returns false.
     */
    public boolean isSuperManager(){
        return ismanager == 1;
    }
    public boolean isSpt(){
        return spt == 1 ;
    }
    /**
     * Replay (2) and stopped (0) both return false.
     */
    public boolean isLiving(){
        return playstatus == 1;
    }
    /**
     * True when at least one tag id is present.
     */
    public boolean hasHobby(){
        return !tags.isEmpty();
    }
    /**
     * Requires IM enabled and mllevel 0, so upgraded old users (mllevel 1 or 2) return false.
     */
    public boolean isNewMLUser(){
        return ml==1 && mllevel==0;
    }
}
