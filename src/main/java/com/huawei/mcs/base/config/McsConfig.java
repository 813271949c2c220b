/*
 * Holds the SDK's settings in one static key-to-object map that every method here reads and
 * writes. init fills the map with built-in defaults. It then layers on one encrypted XML config
 * file from app storage, picking the highest-priority file present; save writes such a file for
 * the next start. get turns stored values into text and builds the User-Agent lazily, while set
 * and setString also derive the authorization header whenever a Basic or OAuth token is stored.
 * cleanUserConfig wipes login state, and reads made before init find none of the defaults.
 */
package com.huawei.mcs.base.config;

import android.content.Context;
import android.os.Build;

import com.huawei.mcs.base.McsRuntime;
import com.huawei.mcs.util.CommonUtil;
import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

/**
 * mcs配置信息类
 */
public final class McsConfig
{
    /**
     * Log tag for the load and save traces and the authorization-key messages.
     */
    private static final String TAG = "McsConfig";
    
    /*******************************************************
     * 地址
     *******************************************************/
    /** 最新软件版本获取界面 */
    public static final String INFO_MARKET_URL = "Info_marketurl";
    
    /** 在线客服 */
    public static final String INFO_CYTXL_URL = "Info_cytxlurl";
    
    /** 反馈界面 */
    public static final String INFO_FEEDBACK_URL = "Info_fburl";
    
    /** 自定义的AA地址 */
    public static final String ADDR_AAS = "addr_aas";
    
    public static final String ADDR_AAS_HTTPS = "addr_aas_https";
    
    /** 自定义的归属地查询地址 */
    public static final String ADDR_AP = "addr_ap";
    
    /** 自定义的BOSH地址 */
    public static final String ADDR_BOSH = "addr_bosh";
    
    /** 自定义的IMS地址 */
    public static final String ADDR_IMS = "addr_ims";
    
    /** 自定义的INNERIMS地址 */
    public static final String ADDR_INNERIMS = "addr_innerims";
    
    /** 自定义的ISBO地址 */
    public static final String ADDR_ISBO = "addr_isbo";
    
    /** 自定义的LiveUpdate地址 */
    public static final String ADDR_LIVEUPDATE = "addr_liveupdate";
    
    /** 自定义的门户地址 */
    public static final String ADDR_PORTAL = "addr_portal";
    
    /** 资费页页面地址 */
    public static final String ADDR_CHARGE = "addr_charge";
    
    /** 自定义的rif服务地址 */
    public static final String ADDR_RIF = "addr_rif";
    
    public static final String ADDR_RIF_HTTPS = "addr_rif_https";
    
    /** 自定义的voip stun地址 */
    public static final String ADDR_VOIPSTUN = "addr_voipstun";
    
    /** 自定义的XMPP地址 */
    public static final String ADDR_XMPP = "addr_xmpp";
    
    /** 自定义的XMPP adapter地址 */
    public static final String ADDR_XMPPADAPTOR = "addr_xmppadaptor";
    
    /** Tep服务地址 */
    public static final String ADDR_TEP = "addr_tep";
    
    /** 订购sip uri 地址 */
    public static final String ADDR_CHATSIPURI = "addr_chatsipuri";

    public static final String ADDR_OAUTH_PORTAL = "addr_oauth_portal";

    /**
     * init stores the Integer 58 under this key, so get returns it as the text "58".
     */
    public static final String MCLOUD_LOGIN_CPID = "mcloud_login_cpid";

    public static final String MCLOUD_LOGIN_KEY = "mcloud_login_key";

    /**
     * init defaults this flag to Boolean true.
     */
    public static final String HICLOUD_FLASHUPLOAD = "hiCloud_flashupload";

    /** 设置设备ail地址 */
    public static final String ADDR_CABSYNCML = "addr_cabsyncml";
    
    /** 设置设备cab group */
    public static final String ADDR_CABGROUP = "addr_cabgroup";
    
    /** 自定义存贮主题列表的上传地址 */
    public static final String ADDR_SVNLIST = "addr_svnlist";
    
    /** cab http 地址 */
    public static final String ADDR_CAB_HTTP = "addr_cab_http";
    
    /** cab https 地址 */
    public static final String ADDR_CAB_HTTPS = "addr_cab_https";
    
    /** 通道地址 */
    public static final String ADDR_SNSCONNECTOR = "addr_snsconnector";
    
    /*******************************************************
     * AAS身份认证相关配置
     *******************************************************/
    /** AA Token过期时间 */
    public static final String AUTH_TOKEN_TIMEOUT = "Auth_Token_Timeout";
    
    /** Token最大有效期（默认10分钟） */
    public static final int AUTH_TOKEN_TIMEOUT_DEF = 600;
    
    /*******************************************************
     * AAS自动登录参数配置
     *******************************************************/
    public static final String AUTH_AUTOFILL_CHECKVERSION = "autoFillCheckVersion";
    
    /**
     * Like AUTH_AUTOFILL_CHECKVERSION, init defaults this to true.
     */
    public static final String AUTH_AUTOFILL_ROUTECODE = "autoFillRouteCode";
    
    /*******************************************************
     * 能力通道配置
     *******************************************************/
    /** 状态：网络掩码 */
    public static final String STATUS_NETWORK_STATE = "Status_Network_State";
    
    /** 状态：网络类型 */
    public static final String STATUS_NETWORK_TYPE = "Status_Network_Type";
    
    /** 状态：网络通道ID */
    public static final String STATUS_NETWORK_ID = "Status_Network_ID";
    
    /*******************************************************
     * 云空间传输配置
     *******************************************************/
    
    /** Mcs 请求缓冲区大小 */
    public static final String MCS_REQUEST_SOCKETBUFFER = "Mcs_Request_SocketBuffer";
    
    /** 网络异常重试次数 */
    public static final String MCS_NETWORK_RETRYCOUNT = "Mcs_Network_RetryCount";
    
    /** 网络异常重试间隔 */
    public static final String MCS_NETWORK_RETRYDELAY = "Mcs_Network_RetryDelay";
    
    /** 需要重试的HTTP返回码 */
    public static final String MCS_HTTP_RETRYCODE = "Mcs_Http_RetryCode";
    
    /** HTTP重试次数 */
    public static final String MCS_HTTP_RETRYCOUNT = "Mcs_Http_RetryCount";
    
    /** HTTP重试间隔 */
    public static final String MCS_HTTP_RETRYDELAY = "Mcs_Http_RetryDelay";
    
    /** 需要重试的业务返回码 */
    public static final String MCS_SERVICE_RETRYCODE = "Mcs_Service_RetryCode";
    
    /** 业务重试次数 */
    public static final String MCS_SERVICE_RETRYCOUNT = "Mcs_Service_RetryCount";
    
    /** 业务重试间隔 */
    public static final String MCS_SERVICE_RETRYDELAY = "Mcs_Service_RetryDelay";
    
    /*******************************************************
     * 云空间文件传输配置
     *******************************************************/
    /** 文件上传进度回调间隔 */
    public static final String MCS_PROGRESSINTERVAL = "Mcs_ProgressInterval";
    
    /**
     * Default callback interval that init stores under MCS_PROGRESSINTERVAL; no hiCloud-named key
     * is used for it.
     */
    public static final int HICLOUD_PROGRESSINTERVAL_DEF = 1000;
    
    /** 云空间是否开启全局https */
    public static final String USER_HTTPS_ALL = "use_https_all";
    
    /*******************************************************
     * 云空间备份管理配置
     *******************************************************/
    /** 是否使用GZip下载 */
    public static final String HICLOUD_GZIP_DOWNLOAD = "hiCloud_GZip_Download";
    
    /** 是否使用GZip上传 */
    public static final String HICLOUD_GZIP_UPLOAD = "hiCloud_GZip_Upload";
    
    /** 是否使用GZip请求体上传 */
    public static final String MCS_GZIP_REQUEST = "Mcs_GZip_Request";
    
    /** 是否使用GZip应答体上传 */
    public static final String MCS_GZIP_RESPONSE = "Mcs_GZip_Response";
    
    /** VIP用户准入内容 */
    public static final String USER_SECURE1 = "user_secure1";
    
    /**
     * Cleared by cleanUserConfig together with USER_SECURE1.
     */
    public static final String USER_SECURE2 = "user_secure2";
    
    /** 短信备份时单批备份最大条数 */
    public static final String SMS_BACKUP_BATCH_COUNT = "SmsBackupBatchCount";
    
    /*******************************************************
     * 用户信息
     *******************************************************/
    /** 用户 MS */
    public static final String USER_ACCOUNT = "user_account";
    
    /** 用户令牌 */
    public static final String USER_TOKEN = "user_token";

    /**
     * Its prefix is lower-case "userext_", so getExtInfo's case-sensitive startsWith check against
     * "Userext_" does not match it; cleanUserConfig removes it by name instead.
     */
    public static final String USER_ACCESS_TOKEN = "userext_accessToken";
    
    /** 用户令牌过期时间 */
    public static final String USER_TOKEN_EXPIRE = "user_token_expire";
    
    /** 用户验证密钥 */
    public static final String USER_AUTHOR_KEY = "user_author_key";
    
    /** 用户应用SM */
    public static final String USER_SYSID = "user_sysid";
    
    /** 用户品牌 */
    public static final String USER_PINTYPE = "user_pintype";
    
    /******************************************** 网盘设备标识 ********************************************/
    /** 网络侧返回的设备标识 */
    public static final String USER_DEVICEID = "user_deviceid";
    
    public static final String DEVICE_INFO = "DEVICE_INFO";
    
    /******************************************** SVN用户信息 ********************************************/
    /** 网络侧返回SVN用户名 **/
    public static final String CONF_SVNUSER = "conf_svnuser";
    
    /** 网络侧返回SVN登录密码 **/
    public static final String CONF_SVNPSW = "conf_svnpwd";
    
    /******************************************** AAS 返回 NDUID ********************************************/
    /** AAS 返回 NDUID **/
    public static final String USER_NDUID = "user_nduid";
    
    /******************************************** 通用存储的用户信息 ********************************************/
    /** 用户注册信息前缀 */
    public static final String USER_EXT = "Userext_";
    
    /** 用户上一次登录结果 */
    public static final String USER_RESULT = "user_result";
    
    /** 用户上一次登录的登陆ID */
    public static final String USER_LOGIN_ID = "user_loginid";
    
    /** 用户上一次登录的登陆NAME */
    public static final String USER_LOGIN_NAME = "user_loginname";
    
    /** 用户上一次登录的登陆TYPE */
    public static final String USER_LOGIN_TYPE = "user_logintype";
    
    /** 用户上一次登录的登陆PASS */
    public static final String USER_LOGIN_PASS = "user_loginpass";
    
    /** 用户上一次登录的登陆PASSTYPE */
    public static final String USER_PASS_TYPE = "user_passtype";
    
    /** 用户上一次登录的登陆过程信息 */
    public static final String USER_LOGIN_EXTINFO = "user_loginextinfo";
    
    /** 用户上一次登录的登陆来源 */
    public static final String USER_LOGIN_SOURCE = "user_loginxsource";
    
    /** 用户登陆密码SHA值 */
    public static final String USER_PASS_SHA = "user_pass_sha";
    
    /** 当前登陆用户的PassId */
    public static final String USER_EXT_PASSID = "Userext_passID";
    
    /******************************************** AAS 开放平台 Oauth2.0 *****************************************/
    /** Token 由于Oauth2.0协议的accessToken属性个人存储已经存在，因此命名为USER_TOKEN_OAUTH_ACCESS */
    public static final String USER_TOKEN_OAUTH_ACCESS = "user_token_oauth_access";
    
    /** refresh_token */
    public static final String USER_TOKEN_OAUTH_REFRESH = "user_token_oauth_refresh";
    
    /** oauth2.0 平台分配给第三方的appId */
    public static final String USER_OAUTH_APPID = "user_oauth_appid";
    
    /** oauth2.0 平台分配给第三方的appkey */
    public static final String USER_OAUTH_APPKEY = "user_oauth_appkey";
    
    /******************************************** AAS 令牌相关 *****************************************/
    /** 令牌刷新标记 */
    public static final String USER_TOKEN_REFRESH_TIME = "user_token_refresh_time";
    
    /*******************************************************
     * TePPushSDK的配置
     *******************************************************/
    
    /** TePNotifyAddress的IP地址 */
    public static final String NET_PING_ADDR = "NET_PING_ADDR";
    
    /** TePNotifyAddress的端口号 */
    public static final String NET_PING_PORT = "NET_PING_PORT";
    
    /** TePNotifyAddress的终端型息 */
    public static final String NET_PING_MODEL = "NET_PING_MODEL";
    
    /** ParticeWorkerOption的联网检查URL地址 */
    public static final String NET_DETECT_URL = "NET_DETECT_URL";
    
    /** ParticeWorkerOption的联网检查IP地址 */
    public static final String NET_DETECT_ADDR = "NET_DETECT_ADDR";
    
    /** ParticeWorkerOption的联网检查端口号 */
    public static final String NET_DETECT_PORT = "NET_DETECT_PORT";
    
    /** ParticeWorkerOption的联网检查终端型息 */
    public static final String NET_DETECT_MODEL = "NET_DETECT_MODEL";
    
    /** ParticeWorkerOption的联网检查Magic */
    public static final String NET_DETECT_MAGIC = "NET_DETECT_MAGIC";
    
    /** ParticeWorkerOption的嗅探NETSNIFFER URL地址 */
    public static final String NET_SNIFFER_URL = "NET_SNIFFER_URL";
    
    /** ParticeWorkerOption的嗅探IP地址 */
    public static final String NET_SNIFFER_ADDR = "NET_SNIFFER_ADDR";
    
    /** ParticeWorkerOption的嗅探端口号 */
    public static final String NET_SNIFFER_PORT = "NET_SNIFFER_PORT";
    
    /** ParticeWorkerOption的嗅探产品型息 */
    public static final String NET_SNIFFER_MODEL = "NET_SNIFFER_MODEL";
    
    /** ParticeWorkerOption的嗅探Magic */
    public static final String NET_SNIFFER_MAGIC = "NET_SNIFFER_MAGIC";
    
    /*******************************************************
     * 网盘存储数据项
     *******************************************************/
    /** 证书有效期 **/
    public static final String SERVER_CERT_NOT_BEFORE = "server_cert_not_before";
    
    /** 证书内容 **/
    public static final String SERVER_CERT_CONTENT = "server_cert_content";
    
    public static final String HICLOUD_SERVICE_CHANNEL = "AppChannel";
    
    /**
     * init seeds this key, the next two, MCS_SDK_VERSION_BASE and MCS_APPLICATION_VERSION all with
     * the text "2.4".
     */
    public static final String HICLOUD_SDK_VERSION = "SDKVersion";
    
    public static final String HICLOUD_SDK_VERSION_FILE = "SDKVersionFILE";
    
    public static final String HICLOUD_SDK_VERSION_MSG = "SDKVersionMSG";
    
    public static final String MCS_SDK_VERSION_BASE = "SDKVersionBase";
    
    /**
     * initUserAgent uses this as the version field, falling back to MCS_SDK_VERSION_BASE when it
     * is empty or unset.
     */
    public static final String MCS_APPLICATION_VERSION = "applicationVersion";
    
    /**
     * Besides the init default, get answers "414" for this key whenever its stored value is null
     * or missing.
     */
    public static final String MCS_APPLICATION_CLIENTTYPE = "applicationClientType";
    
    /** IMPOP账号 */
    public static final String CONF_IMSUSER = "conf_imsuser";
    
    /** IMPOP密码 */
    public static final String CONF_IMSPSW = "conf_imspwd";
    
    /** IMPOP域名 */
    public static final String CONF_IMSDOMAIN = "conf_imsdomain";
    
    /** User-Agent 请求头 */
    public static final String HICLOUD_X_USERAGENT = "hiCloud_X_UserAgent";
    
    /** MCS配置参数 **/
    public static final String CONF_HBTIME = "conf_hbtime";
    
    public static final String CONF_SMS_MAXSIZE = "conf_sms_maxsize";
    
    public static final String CONF_MMS_MAXSIZE = "conf_mms_maxsize";
    
    public static final String CONF_EMAIL_MAXSIZE = "conf_email_maxsize";
    
    public static final String COM_CONF = "ComConf_";
    
    public static final String COM_CONF_VERSION = "ComConf_Version";
    
    public static final String CONF_SERVER_VER = "conf_server_ver";
    
    public static final String CONF_PUBKEY = "conf_pubkey";
    
    public static final String CONF_CTDACCESSCODE = "conf_ctdaccesscode";
    
    /** 冲突状态上报 **/
    public static final String MCS_CONFLICTSTATUS_REPORT = "Mcs_ConflictStatus_Report";
    
    public static final String CAB_HTTPS_NEED = "cab_https_need";
    
    public static final int HICLOUD_CONFLICTSTATUS_REPORT_NO = 0;
    
    /**
     * init stores this value, 1, under MCS_CONFLICTSTATUS_REPORT.
     */
    public static final int HICLOUD_CONFLICTSTATUS_REPORT_YES = 1;

    public static final String OSE_TATA_HTTPS_NEED = "ose_tata_https_need";

    /**
     * This key and the following six use_https_* keys, together with CAB_HTTPS_NEED and
     * OSE_TATA_HTTPS_NEED, are the nine flags that setAllHttps sets to true.
     */
    public static final String USER_HTTPS_AUTH = "use_https_auth";
    
    public static final String USER_HTTPS_HICLOUD_FILE = "use_https_hicloud_file";
    
    public static final String USER_HTTPS_HICLOUD_MSG = "use_https_hicloud_msg";
    
    public static final String USER_HTTPS_HICLOUD_SHARE = "use_https_hicloud_share";
    
    public static final String USER_HTTPS_HICLOUD_TRANS = "use_https_hicloud_trans";
    
    public static final String USER_HTTPS_HICLOUD_CONF = "use_https_hicloud_conf";
    
    public static final String USER_HTTPS_HICLOUD_CONTACT = "use_https_hicloud_contact";
    
    
    /*******************************************************
     * 时间线分前台后台的配置值
     *******************************************************/
    
    public static final String HICLOUD_TIMELINE_BACKUP_PHOTO = "HiCloud_TimeLine_Backup_Photo";
    
    /**
     * As with the photo key above, init defaults this key and the four timeline keys after it to
     * true.
     */
    public static final String HICLOUD_TIMELINE_BACKUP_APP = "HiCloud_TimeLine_Backup_App";
    
    public static final String HICLOUD_TIMELINE_BACKUP_VIDEO = "HiCloud_TimeLine_Backup_Video";
    
    public static final String HICLOUD_TIMELINE_RESTORE_PHOTO = "HiCloud_TimeLine_Restore_Photo";
    
    public static final String HICLOUD_TIMELINE_RESTORE_APP = "HiCloud_TimeLine_Restore_App";
    
    public static final String HICLOUD_TIMELINE_RESTORE_VIDEO = "HiCloud_TimeLine_Restore_Video";
    
    /**
     * init sets no default for this key, so get returns null until something stores it.
     */
    public static final String HICLOUD_TRANSTASK_PHOTOQUALITY = "HiCloud_TransTask_PhotoQuality";

    /** 签到信息**/
    public static final String CONF_ORDERSTAT = "conf_orderstat";
    
    /** 签到 **/
    public static final String CONF_POPUP = "conf_popup";
    
    /** 短信定时发送是否支持配置 **/
    public static final String CONF_SMS_SCHEDULE = "conf_sms_schedule";
    
    public static final String CONF_ENDDATE = "conf_enddate";
    
    /** 记录升级后是否请求过全量映射 **/
    public static final String CONF_RVCENABLED = "conf_rvcenabled";
    
    /** UserAgent 中的系统信息 */
    public static final String MCS_APPLICATION_OS = "mcs_application_os";

    /** UserAgent 中的版本后缀 */
    public static final String MCS_APPLICATION_RELEASE = "mcs_application_release";

    /** UserAgent 中的平台信息 */
    public static final String MCS_APPLICATION_PLATFORM = "mcs_application_platform";

    /** UserAgent 中的设备信息 */
    public static final String MCS_APPLICATION_DEVICE = "mcs_application_device";
    
    /*******************************************************
     * 云空间文件传输配置
     *******************************************************/
    /** 上传Upload是否自动删除过期临时传输文件 */
    public static final String HICLOUD_TRANSTASK_DELTMPFILE = "HiCloud_TransTask_DelTmpFile";
    
    /** 网络监控：Mobile稳定延时的最大值 */
    public static final String NETMONITOR_STABLEDELAY_MOBILE = "NetMonitor_StableDelay_Mobile";
    
    /** 网络监控：Wifi稳定延时的最大值 */
    public static final String NETMONITOR_STABLEDELAY_WIFI = "NetMonitor_StableDelay_WIFI";
    
    /** 网络监控：Mobile稳定信号的最小值 */
    public static final String NETMONITOR_STABLESIGNAL_MOBILE = "NetMonitor_StableSignal_Mobile";
    
    /** 网络监控：Wifi稳定信号的最小值 */
    public static final String NETMONITOR_STABLESIGNAL_WIFI = "NetMonitor_StableSignal_WIFI";
    
    /*******************************************************
     * 云空间文件传输配置
     *******************************************************/
    /** 客户端临时任务发布顺利 */
    public static final String HICLOUD_TRANSTASK_ORDER_START = "HiCloud_TransTask_Order_Start";
    
    /** 客户端临时任务发布顺利 */
    public static final String HICLOUD_TRANSTASK_ORDER_PAUSE = "HiCloud_TransTask_Order_Pause";
    
    /** 客户端临时任务发布顺利 */
    public static final String HICLOUD_TRANSTASK_ORDER_FAIL = "HiCloud_TransTask_Order_Fail";
    
    /** 客户端临时任务发布顺利 */
    public static final String HICLOUD_TRANSTASK_ORDER_PENDDING = "hicloud_transtask_order_pendding";
    
    /** 任务最大并发数 */
    public static final String HICLOUD_TRANSTASK_MAXTOTAL = "HiCloud_TransTask_MaxTotal";
    
    /** 文件下载任务的线程数 */
    public static final String HICLOUD_FILETASK_THREADS = "HiCloud_FileTask_Threads";
    
    /** 保险箱任务线程数 */
    public static final String HICLOUD_SAFEBOX_TASK_THREADS = "hicloud_safebox_task_threads";
    
    /* 下载文件目标文件存在时的处理方式 */
    public static final String HICLOUD_FILETASK_OVERWRITE = "HiCloud_FileTask_Overwrite";
    
    /* 保险箱下载文件目标文件存在时的处理方式 */
    public static final String HICLOUD_SAFEBOXTASK_OVERWRITE = "hicloud_safeboxtask_overwrite";
    
    /* 备份下载文件目标文件存在时的处理方式 */
    public static final String HICLOUD_BAKTASK_OVERWRITE = "HiCloud_BakTask_Overwrite";
    
    /** 消息备份任务的线程数 */
    public static final String HICLOUD_MSG_BACKUP_THREADS = "HiCloudMsgBackupThreads";
    
    /*******************************************************
     * 云空间备份管理配置
     *******************************************************/
    /** 备份短信信息时是否忽略草稿箱短信 */
    public static final String HICLOUD_MSG_IGNORDRAF = "HiCloud_Msg_IgnorDraft";
    
    /** 备份短信信息时是否忽略彩信 */
    public static final String HICLOUD_MSG_IGNOREMMS = "HiCloud_Msg_IgnorMMS";
    
    /** 备份传送消息分批，单批短信条数 */
    public static final String HICLOUD_MSG_DELSESSIONMSGS = "HiCloud_Msg_DelSessionMsgs";
    
    /** 备份传送消息分批，单批短信主题数 */
    public static final String HICLOUD_MSG_DELSESSIONMAX = "HiCloud_Msg_DelSessionMax";
    
    /** 存储ID **/
    public static final String HICLOUD_USERROOT_ID = "hiCloud_userroot_id";
    
    /** 预制文件存储容器 工作相关ID **/
    public static final String HICLOUD_FOLDER_PRESET_ID = "hiCloud_Folder_Preset_ID";
    
    /** hiCloud_File_ExtInfo 文件扩展属性标签 **/
    public static final String HICLOUD_FILE_EXTINFO = "hiCloud_File_ExtInfo";
    
    /** 上传到个人空间的文件有效期，单位：天 */
    public static final String HICLOUD_UPLOAD_EXPIRETIME = "hiCloud_Upload_ExpireTime";
    
    /** 下载同步方式：预加载相关配置 */
    public static final String HICLOUD_SYNCACHEOPRETION = "hiCloud_SyncCacheOperation";
    
    /** 目录操作相关: 目录刷新的速率 */
    public static final String HICLOUD_FILEOPRLISTDIRRATE = "hiCloud_FileOprListDirRate";
    
    /** 目录操作相关:查询目录的同步类型 */
    public static final String HICLOUD_FILEOPRLISTDIRSYNCTYPE = "hiCloud_FileOprListDirSyncType";
    
    /** 下载同步方式：预加载缓存的存储时间 */
    public static final String HICLOUD_SYNCCACHETIMEOUT = "hiCloud_SyncCacheTimeout";
    
    /**
     * init stores this under HICLOUD_UPLOAD_EXPIRETIME.
     */
    public static final int HICLOUD_UPLOAD_EXPIRETIME_DEF = 7;
    
    /**
     * init stores this value, 0, under HICLOUD_SYNCACHEOPRETION rather than the _DEF value 1.
     */
    public static final int HICLOUD_SYNCCACHEOPRETION_LOC = 0;
    
    public static final int HICLOUD_SYNCCACHEOPRETION_DEF = 1;
    
    public static final int HICLOUD_SYNCCACHEOPRETION_SYNC = 2;
    
    /**
     * This default and the next two are what init stores under HICLOUD_SYNCCACHETIMEOUT,
     * HICLOUD_FILEOPRLISTDIRRATE and HICLOUD_FILEOPRLISTDIRSYNCTYPE.
     */
    public static final int HICLOUD_SYNCCACHETIMEOUT_DEF = 60;
    
    public static final int HICLOUD_FILEOPRLISTDIRRATE_DEF = 200;
    
    public static final int HICLOUD_FILEOPRLISTDIRSYNCTYPE_DEF = 0;
    
    public static final int HICLOUD_FILEOPRLISTDIRSYNCTYPE_ROOT = 1;

    /** 服务端动态配置前缀 */
    public static final String INFO = "Info_";
    
    /*******************************************************
     * 配置文件操作
     *******************************************************/
    public static final String CONFIG_EX_XML_NAME = "mcsConfigEx";
    
    /**
     * Lowest-priority config file; load reads it only when neither mcsConfigEx nor mcsConfigSuper
     * is in the app's file list.
     */
    public static final String CONFIG_XML_NAME = "mcsConfig";
    
    /**
     * Highest-priority file, and the one save always writes. Once a save succeeds, the next load
     * uses it and ignores the other two.
     */
    public static final String CONFIG_SUPER_XML_NAME = "mcsConfigSuper";
    
    /**
     * Single process-wide store behind every accessor. Values keep the type they were put with
     * (Boolean, Integer or String in init), so get turns them into text with String.valueOf while
     * getObject hands back the raw object.
     */
    private static Map<String, Object> configMap = new HashMap<String, Object>();
    
    /**
     * 清除用户配置信息
     */
    public static void cleanUserConfig()
    {
        // 删除原有信息
        remove(USER_ACCOUNT);
        remove(USER_PASS_SHA);
        remove(USER_TOKEN);
        remove(USER_ACCESS_TOKEN);
        remove(USER_TOKEN_EXPIRE);
        // The derived header has to be removed by name: set and setString rewrite it only when a
        // new non-empty token arrives, so otherwise the previous user's credential would stay in
        // the map.
        remove(USER_AUTHOR_KEY);
        remove(USER_SYSID);

        remove(USER_PINTYPE);
        remove(USER_SECURE1);
        remove(USER_SECURE2);

        remove(USER_NDUID);
        remove(USER_DEVICEID);
        
        remove(USER_LOGIN_ID);
        remove(USER_LOGIN_NAME);
        remove(USER_LOGIN_TYPE);
        remove(USER_LOGIN_PASS);
        remove(USER_PASS_TYPE);
        remove(USER_LOGIN_EXTINFO);
        remove(USER_LOGIN_SOURCE);
        
        // The OAuth tokens, app credentials and refresh marker go too, so neither source of a
        // Bearer header survives the wipe.
        remove(USER_TOKEN_OAUTH_ACCESS);
        remove(USER_TOKEN_OAUTH_REFRESH);
        remove(USER_OAUTH_APPID);
        remove(USER_OAUTH_APPKEY);
        remove(USER_TOKEN_REFRESH_TIME);
        
        // 删除userExt信息
        Map<String, String> userExt = getExtInfo();
        // getExtInfo returns a fresh HashMap, so removing keys from configMap inside this loop
        // does not disturb the iteration. Userext_ entries whose values are empty or not Strings
        // are not in that copy and survive the wipe.
        for (Map.Entry<String, String> entry : userExt.entrySet())
        {
            remove(entry.getKey());
        }
    }
    
    /**
     * Returns the stored value as text, with two special keys. HICLOUD_X_USERAGENT is built on
     * first use and then cached. A missing or null MCS_APPLICATION_CLIENTTYPE reads as "414". Any
     * other key yields null both when it is absent and when it is mapped to null, so the two cases
     * read alike. For example, the Integer 600 that init stores under AUTH_TOKEN_TIMEOUT comes
     * back as "600".
     */
    public static String get(String key)
    {
        String value = null;
        if (StringUtil.equals(key, HICLOUD_X_USERAGENT))
        {
            // initUserAgent calls get only for other keys, so this branch cannot recurse.
            if (configMap.get(HICLOUD_X_USERAGENT) == null)
            {
                initUserAgent();
            }
        }
        else if (StringUtil.equals(key, MCS_APPLICATION_CLIENTTYPE))
        {
            if (configMap.get(key) == null)
            {
                value = "414";
                return value;
            }
        }
        else
        {
            if (!configMap.containsKey(key))
            {
                return null;
            }
            else
            {
                if (configMap.get(key) == null)
                {
                    return null;
                }
            }
        }
        // Reached for the user-agent and client-type cases too, where the value is by now
        // non-null; String.valueOf of a non-null object is its toString.
        value = String.valueOf(configMap.get(key));
        return value;
    }
    
    /**
     * Reads through get, so the default applies only when the key is absent or null. Otherwise
     * Boolean.valueOf is true only for the text "true" in any letter case. An Integer 1 stored
     * here gives "1" and so false, not the default.
     */
    public static boolean getBoolean(String key, boolean defaultValue)
    {
        return get(key) == null ? defaultValue : Boolean.valueOf(get(key));
    }
    
    /**
     * Copies into a new map every entry whose key starts with the case-sensitive prefix "Userext_"
     * and whose value is a non-empty String. Boolean or Integer values under that prefix are
     * skipped. The caller may change the copy freely, which cleanUserConfig relies on.
     */
    public static Map<String, String> getExtInfo()
    {
        Map<String, String> map = new HashMap<String, String>();
        Iterator<Entry<String, Object>> iterator = configMap.entrySet().iterator();
        while (iterator.hasNext())
        {
            Entry<String, Object> entry = iterator.next();
            String key = entry.getKey();
            if (key.startsWith(USER_EXT) && (null != entry.getValue())
                && (entry.getValue() instanceof String)
                && (!StringUtil.isNullOrEmpty((String) entry.getValue())))
            {
                map.put(key, (String) entry.getValue());
            }
        }
        return map;
    }
    
    /**
     * Returns the stored object with the type it was put with. HashMap.get already yields null for
     * a missing key, so the result matches a plain lookup: null both for an absent key and for a
     * key mapped to null.
     */
    public static Object getObject(String key)
    {
        if (configMap.containsKey(key))
        {
            return configMap.get(key);
        }
        else
        {
            return null;
        }
    }

    /**
     * The cast requires the stored value to be a Boolean or absent. A String such as "true" put by
     * setString, or an Integer from setInt, would throw ClassCastException. An absent or null
     * value gives defaultValue.
     */
    public static boolean getObjectConvert(String key, boolean defaultValue) {
        Boolean value = (Boolean) getObject(key);
        if (value == null) {
            return defaultValue;
        } else {
            return value;
        }
    }
    
    /**
     * Same filter as getExtInfo, but for the "Info_" prefix that setDynamicConfig adds. The result
     * is a fresh map of non-empty String values, typed as save's parameter.
     */
    public static Map<String, String> getServInfo()
    {
        Map<String, String> map = new HashMap<String, String>();
        Iterator<Entry<String, Object>> iterator = configMap.entrySet().iterator();
        while (iterator.hasNext())
        {
            Entry<String, Object> entry = iterator.next();
            String key = entry.getKey();
            if (key.startsWith(INFO) && (null != entry.getValue())
                && (entry.getValue() instanceof String)
                && (!StringUtil.isNullOrEmpty((String) entry.getValue())))
            {
                map.put(key, (String) entry.getValue());
            }
        }
        return map;
    }
    
    // 模块初始化
    public static void init(Context context)
    {
        // Defaults are put first and load runs last, so any entry the loaded file writes into
        // configMap goes in after them; keys the file does not touch keep these values.
        configMap.put(AUTH_TOKEN_TIMEOUT, AUTH_TOKEN_TIMEOUT_DEF);
        // Starts with all nine HTTPS flags true.
        setAllHttps();

        configMap.put(HICLOUD_FLASHUPLOAD, true);
        configMap.put(MCS_PROGRESSINTERVAL, HICLOUD_PROGRESSINTERVAL_DEF);
        
        configMap.put(HICLOUD_GZIP_DOWNLOAD, false);
        configMap.put(HICLOUD_GZIP_UPLOAD, true);
        configMap.put(MCS_GZIP_REQUEST, true);
        configMap.put(MCS_GZIP_RESPONSE, true);

        configMap.put(HICLOUD_FILEOPRLISTDIRSYNCTYPE, HICLOUD_FILEOPRLISTDIRSYNCTYPE_DEF);
        configMap.put(HICLOUD_FILEOPRLISTDIRRATE, HICLOUD_FILEOPRLISTDIRRATE_DEF);
        configMap.put(HICLOUD_UPLOAD_EXPIRETIME, HICLOUD_UPLOAD_EXPIRETIME_DEF);
        configMap.put(HICLOUD_SYNCACHEOPRETION, HICLOUD_SYNCCACHEOPRETION_LOC);
        configMap.put(HICLOUD_SYNCCACHETIMEOUT, HICLOUD_SYNCCACHETIMEOUT_DEF);
        configMap.put(MCS_CONFLICTSTATUS_REPORT, HICLOUD_CONFLICTSTATUS_REPORT_YES);
        configMap.put(SMS_BACKUP_BATCH_COUNT, 50);
        configMap.put(HICLOUD_MSG_DELSESSIONMSGS, 400);
        configMap.put(HICLOUD_MSG_DELSESSIONMAX, 50);

        configMap.put(NETMONITOR_STABLEDELAY_MOBILE, 2000);
        configMap.put(NETMONITOR_STABLEDELAY_WIFI, 2000);
        configMap.put(NETMONITOR_STABLESIGNAL_MOBILE, 20);
        configMap.put(NETMONITOR_STABLESIGNAL_WIFI, 20);
        
        configMap.put(HICLOUD_TRANSTASK_MAXTOTAL, 10);
        configMap.put(HICLOUD_TRANSTASK_ORDER_START, false);
        configMap.put(HICLOUD_TRANSTASK_ORDER_PAUSE, false);
        configMap.put(HICLOUD_TRANSTASK_ORDER_FAIL, true);
        configMap.put(HICLOUD_TRANSTASK_ORDER_PENDDING, false);
        configMap.put(HICLOUD_TRANSTASK_DELTMPFILE, true);
        configMap.put(HICLOUD_FILETASK_THREADS, 2);
        configMap.put(HICLOUD_SAFEBOX_TASK_THREADS, 2);

        configMap.put(MCS_NETWORK_RETRYCOUNT, 3);
        configMap.put(MCS_NETWORK_RETRYDELAY, 15000);
        // An empty string, not null, so get returns "" for this key rather than null.
        configMap.put(MCS_HTTP_RETRYCODE, "");
        configMap.put(MCS_HTTP_RETRYCOUNT, 3);
        configMap.put(MCS_HTTP_RETRYDELAY, 15000);
        // Stored as one comma-separated String; nothing in this class splits it, so readers of get
        // receive the whole list as text.
        configMap.put(MCS_SERVICE_RETRYCODE,
            "9400,9402,9404,9406,9138," + "204029400,204029402,204029404,204029406,204029138");
        configMap.put(MCS_SERVICE_RETRYCOUNT, 3);
        configMap.put(MCS_SERVICE_RETRYDELAY, 15000);

        configMap.put(AUTH_AUTOFILL_CHECKVERSION, true);
        configMap.put(AUTH_AUTOFILL_ROUTECODE, true);

        configMap.put(HICLOUD_TIMELINE_BACKUP_PHOTO, true);
        configMap.put(HICLOUD_TIMELINE_BACKUP_APP, true);
        configMap.put(HICLOUD_TIMELINE_BACKUP_VIDEO, true);
        configMap.put(HICLOUD_TIMELINE_RESTORE_PHOTO, true);
        configMap.put(HICLOUD_TIMELINE_RESTORE_APP, true);
        configMap.put(HICLOUD_TIMELINE_RESTORE_VIDEO, true);

        // 0x10000 is 65536.
        configMap.put(MCS_REQUEST_SOCKETBUFFER, 0x10000);
        configMap.put(MCLOUD_LOGIN_CPID, 58);

        configMap.put(HICLOUD_SDK_VERSION, "2.4");
        configMap.put(HICLOUD_SDK_VERSION_FILE, "2.4");
        configMap.put(HICLOUD_SDK_VERSION_MSG, "2.4");
        configMap.put(MCS_SDK_VERSION_BASE, "2.4");
        configMap.put(MCS_APPLICATION_VERSION, "2.4");
        // Seeded here as well, though get still answers "414" if this key is later removed or set
        // to null.
        configMap.put(MCS_APPLICATION_CLIENTTYPE, "414");
        
        configMap.put(HICLOUD_MSG_IGNORDRAF, true);
        configMap.put(HICLOUD_MSG_IGNOREMMS, false);
        configMap.put(HICLOUD_FILETASK_OVERWRITE, 0);
        configMap.put(HICLOUD_SAFEBOXTASK_OVERWRITE, 0);
        configMap.put(HICLOUD_BAKTASK_OVERWRITE, 0);
        configMap.put(NET_DETECT_MAGIC, "Mcloud-Mcs");
        configMap.put(NET_SNIFFER_MAGIC, "Mcloud-Mcs");
        
        // load lists files through McsRuntime.getContext(), so that context must be set before
        // init is called.
        load();
    }
    
    /**
     * 初始化UserAgent
     */
    public static void initUserAgent()
    {
        // Builds the four fields platform|device|os|version, appending "-release" when
        // MCS_APPLICATION_RELEASE is non-empty. Each mcs_application_* key overrides the
        // Build-derived value only when non-empty. With only the defaults, model X1 and OS release
        // 10, it yields "android|X1|android 10|2.4"; setting MCS_APPLICATION_RELEASE to beta gives
        // "android|X1|android 10|2.4-beta".
        String deviceString = (Build.MODEL == null ? "" : Build.MODEL);
        // A null OS release leaves the os field empty rather than producing "android null".
        String osString =
            (Build.VERSION.RELEASE == null ? "" : new StringBuffer("android ").append(Build.VERSION.RELEASE).toString());
        String sdkVersionBase = get(MCS_SDK_VERSION_BASE);
        String appVersion = get(MCS_APPLICATION_VERSION);
        // If both the application version and MCS_SDK_VERSION_BASE are missing, appVerString is
        // null and StringBuffer.append writes the text "null".
        String appVerString = (StringUtil.isNullOrEmpty(appVersion) ? sdkVersionBase : appVersion);
        String mcsApplicationRelease = get(MCS_APPLICATION_RELEASE);
        String mcsApplicationOs = get(MCS_APPLICATION_OS);
        String mcsOsString = (StringUtil.isNullOrEmpty(mcsApplicationOs) ? osString : mcsApplicationOs);
        String mcsApplicationDevice = get(MCS_APPLICATION_DEVICE);
        String mcsDeviceString = (StringUtil.isNullOrEmpty(mcsApplicationDevice) ? deviceString : mcsApplicationDevice);
        String mcsApplicationPlatform = get(MCS_APPLICATION_PLATFORM);
        String mcsPlatformString = (StringUtil.isNullOrEmpty(mcsApplicationPlatform) ? "android" : mcsApplicationPlatform);
        StringBuffer userAgentBuf =
            new StringBuffer(mcsPlatformString).append("|").append(mcsDeviceString).append("|").append(mcsOsString)
                .append("|").append(appVerString);
        if (!StringUtil.isNullOrEmpty(mcsApplicationRelease))
        {
            userAgentBuf.append("-").append(mcsApplicationRelease);
        }
        // Cached here; get calls this method again only while the stored value is null, so later
        // changes to the inputs appear only after this key is removed or this method is called
        // directly.
        configMap.put(HICLOUD_X_USERAGENT, userAgentBuf.toString());
    }
    
    /**
     * 加载配置信息
     */
    private static void load()
    {
        // Loads exactly one config file, the first present of mcsConfigSuper, mcsConfigEx and
        // mcsConfig; lower-priority files are not merged in. With none present, the defaults from
        // init stand unchanged.
        Logger.d(TAG, "BEGIN load");
        // fileList names the files in the app's private storage; McsRuntime.getContext() must
        // return a context here.
        String[] fileNames = McsRuntime.getContext().fileList();
        boolean hasMcsConfig = false;
        boolean hasMcsConfigEx = false;
        boolean hasMcsConfigSuper = false;
        // Only flags are set in this loop; loading waits until every name is seen, so the chosen
        // file does not depend on list order.
        for (String s : fileNames)
        {
            if (CONFIG_XML_NAME.equals(s)) // mcsConfig
            {
                hasMcsConfig = true;
            }
            else if (CONFIG_EX_XML_NAME.equals(s)) // mcsConfigEx
            {
                hasMcsConfigEx = true;
            }
            else if (CONFIG_SUPER_XML_NAME.equals(s)) // mcsConfigSuper
            {
                hasMcsConfigSuper = true;
            }
        }
        
        // 优先级：mcsConfigSuper(3) > mcsConfigEx(2) > mcsConfig(1)
        if (hasMcsConfigSuper)
        {
            Logger.d(TAG, "start load mcsconfigSuper");
            loadConfigByType(3);
            Logger.d(TAG, "end load mcsconfigSuper");
        }
        else if (hasMcsConfigEx)
        {
            Logger.d(TAG, "start load mcsconfigEx");
            loadConfigByType(2);
            Logger.d(TAG, "end load mcsconfigEx");
        }
        else if (hasMcsConfig)
        {
            Logger.d(TAG, "start load mcsconfig");
            loadConfigByType(1);
            Logger.d(TAG, "end load mcsconfig");
        }
        Logger.d(TAG, "end load");
    }
    
    /**
     * 按类型，读取相应的自定义配置
     * 
     * @param type 配置类型：1 mcsConfig，2 mcsConfigEx，3 mcsConfigSuper
     */
    private static void loadConfigByType(int type)
    {
        // Reads the chosen file, decrypts it with ConfigUtil's key for that type and merges the
        // XML into configMap. Each inner stage that fails logs and returns, leaving configMap with
        // what it already held; exceptions from reading the file reach the outer catch. load
        // passes only 1, 2 or 3; any other value would leave configBytes null.
        try
        {
            boolean preLoad = true;
            String fileName = "";
            byte[] configBytes = null;
            if (type == 1)
            {
                fileName = CONFIG_XML_NAME;
                configBytes = ConfigUtil.readFromFile(fileName);
            }
            else if (type == 2)
            {
                fileName = CONFIG_EX_XML_NAME;
                configBytes = ConfigUtil.readFromFile(fileName);
            }
            else if (type == 3)
            {
                fileName = CONFIG_SUPER_XML_NAME;
                configBytes = ConfigUtil.readFromFile(fileName);
            }
            
            byte[] key = null;
            try
            {
                // save encrypts with getKey(3), the same key used here when reading
                // mcsConfigSuper.
                key = ConfigUtil.getKey(type);
            }
            catch (Exception e)
            {
                Logger.w(TAG, "get encrypt key failed.", e);
                return;
            }
            
            byte[] data = null;
            try
            {
                data = ConfigUtil.aes128decrypt(configBytes, key);
            }
            catch (Exception e)
            {
                Logger.w(TAG, "encryptAES failed.", e);
                return;
            }
            
            try
            {
                // preLoad stays true only for mcsConfig; the Ex and Super files pass false to
                // writeXml2Map.
                if (type >= 2)
                {
                    preLoad = false;
                }
                // new String(data) uses the platform default charset, as does save's
                // configStr.getBytes().
                ConfigUtil.writeXml2Map(configMap, new String(data), preLoad);
            }
            catch (Exception e)
            {
                Logger.w(TAG, "write to map failed.", e);
                return;
            }
        }
        catch (Exception e2)
        {
            Logger.w(TAG, "get configfailed", e2);
        }
    }
    
    /**
     * Removing HICLOUD_X_USERAGENT makes the next get rebuild it, and removing
     * MCS_APPLICATION_CLIENTTYPE makes get answer "414". Removing USER_TOKEN leaves
     * USER_AUTHOR_KEY in place.
     */
    public static void remove(String key)
    {
        configMap.remove(key);
    }
    
    /**
     * Persists serverInfo as XML encrypted with getKey(3) into mcsConfigSuper, the file load ranks
     * highest, so it takes effect on the next init; configMap itself is not changed. Empty or null
     * XML, or a failure in key lookup, encryption or writing, is logged and ends the call.
     */
    public static void save(Map<String, String> serverInfo)
    {
        Logger.d(TAG, "BEGIN save");
        String configStr = ConfigUtil.map2Xml(serverInfo);
        
        if (StringUtil.isNullOrEmpty(configStr))
        {
            Logger.w(TAG, "data is null or empty.");
            return;
        }
        
        byte[] key = null;
        try
        {
            key = ConfigUtil.getKey(3);
        }
        catch (Exception e)
        {
            Logger.w(TAG, "get encrypt key failed.", e);
            return;
        }
        
        byte[] data = null;
        try
        {
            data = ConfigUtil.aes128encrypt(configStr.getBytes(), key);
        }
        catch (Exception e)
        {
            Logger.w(TAG, "encryptAES failed.", e);
            return;
        }
        
        try
        {
            ConfigUtil.write2File(data, CONFIG_SUPER_XML_NAME);
        }
        catch (Exception e)
        {
            Logger.w(TAG, "write file failed.", e);
        }
        Logger.d(TAG, "end save");
    }
    
    /**
     * Stores any object, then refreshes USER_AUTHOR_KEY when the key is a token. For USER_TOKEN
     * the header is "Basic " plus CommonUtil.getBase64Token(token, account); for
     * USER_TOKEN_OAUTH_ACCESS it is "Bearer " plus the token. Whichever token is stored last
     * decides the header. An empty or null token, or a null encoding, returns early and leaves the
     * previous header untouched.
     */
    public static void set(String key, Object value)
    {
        configMap.put(key, value);
        String userToken;
        String accountStr;
        if (USER_TOKEN.equals(key))
        {
            // Read back through get, so a non-String value is first turned into its text.
            userToken = get(USER_TOKEN);
            if (StringUtil.isNullOrEmpty(userToken))
            {
                return;
            }
            else
            {
                // The account is read at this moment, so USER_ACCOUNT must be set before the
                // token, and a later account change needs the token stored again.
                accountStr = get(USER_ACCOUNT);
                String b64Token = CommonUtil.getBase64Token(userToken, accountStr);
                if (b64Token == null)
                {
                    return;
                }
                
                configMap.put(USER_AUTHOR_KEY, "Basic " + b64Token);
            }
            // Logged only when a Basic header was actually written; the early returns skip it.
            Logger.d(TAG, "USER_AUTHOR_KEY updated");
        }
        else if (USER_TOKEN_OAUTH_ACCESS.equals(key))
        {
            userToken = get(USER_TOKEN_OAUTH_ACCESS);
            if (StringUtil.isNullOrEmpty(userToken))
            {
                return;
            }
            else
            {
                // Unlike the Basic case, the raw token is used with no encoding, e.g. token abc
                // gives "Bearer abc".
                String b64Token = "Bearer " + userToken;
                configMap.put(USER_AUTHOR_KEY, b64Token);
            }
            Logger.d(TAG, "USER_AUTHOR_KEY updated");
        }
    }
    
    /**
     * Forces all nine HTTPS flags to true; init calls it, and so does setBoolean for
     * USER_HTTPS_ALL.
     */
    private static void setAllHttps()
    {
        configMap.put(USER_HTTPS_AUTH, true);
        configMap.put(USER_HTTPS_HICLOUD_FILE, true);
        configMap.put(USER_HTTPS_HICLOUD_MSG, true);
        configMap.put(USER_HTTPS_HICLOUD_SHARE, true);
        configMap.put(USER_HTTPS_HICLOUD_TRANS, true);
        configMap.put(USER_HTTPS_HICLOUD_CONF, true);
        configMap.put(USER_HTTPS_HICLOUD_CONTACT, true);
        configMap.put(CAB_HTTPS_NEED, true);
        configMap.put(OSE_TATA_HTTPS_NEED, true);
    }
    
    public static void setBoolean(String key, boolean value)
    {
        // For USER_HTTPS_ALL the nine flags are set true whatever value is passed, and only then
        // is the key itself stored. setBoolean(USER_HTTPS_ALL, false) therefore stores false under
        // use_https_all while every individual flag becomes true.
        if (USER_HTTPS_ALL.equals(key))
        {
            setAllHttps();
        }
        configMap.put(key, value);
    }
    
    /**
     * 设置动态配置值
     * 
     * @param key 配置名，保存时加上 Info_ 前缀
     * @param value 配置值
     */
    public static void setDynamicConfig(String key, String value)
    {
        // E.g. key "marketurl" is stored as "Info_marketurl", the same key as INFO_MARKET_URL, and
        // getServInfo returns it when the value is non-empty.
        configMap.put(McsConfig.INFO + key, value);
    }
    
    /**
     * Stored as an Integer, so get returns decimal text, getBoolean on it gives false, and
     * getObjectConvert's Boolean cast cannot read it.
     */
    public static void setInt(String key, int value)
    {
        configMap.put(key, value);
    }
    
    /**
     * Same token handling as set, restricted to String values. A null value is stored, and the
     * token branches then return early without touching USER_AUTHOR_KEY.
     */
    public static void setString(String key, String value)
    {
        configMap.put(key, value);
        String userToken;
        String accountStr;
        String b64Token;
        if (USER_TOKEN.equals(key))
        {
            userToken = get(USER_TOKEN);
            if (StringUtil.isNullOrEmpty(userToken))
            {
                return;
            }
            else
            {
                accountStr = get(USER_ACCOUNT);
                b64Token = CommonUtil.getBase64Token(userToken, accountStr);
                if (b64Token == null)
                {
                    return;
                }
                
                configMap.put(USER_AUTHOR_KEY, "Basic " + b64Token);
            }
            Logger.d(TAG, "USER_AUTHOR_KEY updated");
        }
        else if (USER_TOKEN_OAUTH_ACCESS.equals(key))
        {
            userToken = get(USER_TOKEN_OAUTH_ACCESS);
            if (StringUtil.isNullOrEmpty(userToken))
            {
                return;
            }
            else
            {
                b64Token = "Bearer " + userToken;
                configMap.put(USER_AUTHOR_KEY, b64Token);
            }
            Logger.d(TAG, "USER_AUTHOR_KEY updated");
        }
    }
}
