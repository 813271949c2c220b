/*
 * Watches Android connectivity changes, Wi-Fi RSSI and phone signal strength, and turns them into
 * a NetInfo record delivered to a NetMonitorCallback. start registers a broadcast receiver and a
 * phone-state listener whose events update the cached signal fields and then call check or
 * refresh. check reads the active network, updates NetInfo and then either launches a sniffer
 * worker through monitor or reports; a successful sniffer round starts a ping worker, whose
 * results update quality before another report. The network type, signal values, counters and
 * worker references are shared by all these entry points, while only report is synchronized. stop
 * tears everything down, reports once with force and clears the callback.
 */
package com.huawei.mcs.ability.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.text.format.DateFormat;

import com.huawei.mcs.ability.net.NetConstant.NetAction;
import com.huawei.mcs.ability.net.NetConstant.NetModel;
import com.huawei.mcs.ability.net.NetConstant.NetReport;
import com.huawei.mcs.ability.net.NetConstant.NetSubType;
import com.huawei.mcs.ability.net.NetConstant.NetType;
import com.huawei.tep.utils.Logger;

/**
 * Acts as the callback target for both the sniffer and the ping worker, and compares each
 * callback's subObj with the current worker reference so that events from a replaced worker are
 * ignored.
 */
public class NetDetector implements NetPing.NetPingCallback,NetSniffer.NetSnifferCallback{

	private static final String TAG = "NetDetector";
	protected NetMonitorCallback netCallback;
	protected NetInfo netInfo;
	protected Context appContext;
	protected TelephonyManager telephonyManager;
	protected ConnectivityManager connectivityManager;
	protected WifiManager wifiManager;
	protected NetSniffer netSniffer;
	protected NetPing netPing;
	protected BroadcastReceiver broadcastReceiver;
	protected PhoneStateListener phoneStateListener;
	private NetType netType;
	private NetSubType netSubType;
	private int netID;
	/**
	 * The four cached signal readings are in dBm, and -100000 marks a reading that is not known
	 * yet; getSignal returns the same value for types it cannot map.
	 */
	private int signalWifi;
	private int signalGsm;
	private int signalCdma;
	private int signalEvdo;
	/**
	 * Counts probes in the current sniffer round; a forced monitor resets it, while snifferTotal
	 * keeps the lifetime count shown by getStatics.
	 */
	private int snifferCount;
	/**
	 * Counts probes whose latency came back negative; two or more of them mark the link as fully
	 * lossy.
	 */
	private int snifferFailed;
	private int eventNetwork;
	private int eventSignal;
	private int snifferTotal;
	/**
	 * Packets sent by the ping that is still running, taken from Progress callbacks; it is folded
	 * into pingTotal when the ping ends.
	 */
	private int pingCurrent;
	private int pingTotal;
	/**
	 * Set by refresh and cleared by a forced report, and passed as the force flag so that the next
	 * report after a refresh always reaches the callback.
	 */
	private boolean requireReport;
	
	public NetDetector(Context context, NetMonitorCallback callback){
		netCallback = null;
		netInfo = null;
		appContext = null;
		telephonyManager = null;
		connectivityManager = null;
		wifiManager = null;
		netSniffer = null;
		netPing = null;
		broadcastReceiver = null;
		phoneStateListener = null;
		netType = NetType.None;
		netSubType = NetSubType.Unknow;
		signalWifi = signalGsm = signalCdma = signalEvdo = -100000;
		snifferCount = snifferFailed = 0;
		eventNetwork = eventSignal = snifferTotal = 0;
		pingCurrent = pingTotal = 0;
		netID = -1;
		requireReport = false;
		
		// With a null context or callback, netCallback stays null, so start returns false and
		// check, monitor and report do nothing.
		if(context == null || callback == null){
			return;
		}		
		
		appContext = context;
		netCallback = callback;
		netInfo = new NetInfo();
	}
	
	public void cancel(){
		if(netSniffer != null){
			if(netSniffer.isAlive()){
				netSniffer.cancel();
			}
			netSniffer = null;
		}
		if(netPing != null){
			if(netPing.isAlive()){
				netPing.cancel();
			}
			netPing = null;
		}
	}
	
	public void check(boolean causeRefresh){
		if(netCallback == null){
			return;
		}
		
		// connectivityManager is only assigned in start, so check is a no-op until start has run.
		if(connectivityManager == null){
			return;
		}
		
		if(netInfo == null){
			netInfo = new NetInfo();
		}
		
		//检测当前网络状态
		NetworkInfo networkinfo = connectivityManager.getActiveNetworkInfo();
		if(networkinfo != null){
			netType = convertNetType(networkinfo.getType());
			netSubType = convertNetSubType(networkinfo.getSubtype());
			Logger.d(TAG, "Check: " + NetUtils.getNetTypeDesc(netType) + " " + NetUtils.getNetSubTypeDesc(netSubType));
		}else{
			netType = NetType.None;
			netSubType = NetSubType.Unknow;
		}
		
		if(NetType.WIFI == netType){
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			if(wifiInfo != null){
				signalWifi = wifiInfo.getRssi();
				netID = wifiInfo.getNetworkId();
			}
		}else{
			// Non-Wi-Fi networks carry netID -1, the same value set by the constructor and by
			// stop.
			netID = -1;
		}
		
		// The boolean from updateNetInfo decides below whether measurement restarts.
		boolean updateBasic = netInfo.updateNetInfo(netType, netSubType, netID, getSignal(netType, netSubType));
		// Running workers are cancelled when the network changed, a refresh was forced, or there
		// is no network at all, so no stale measurement keeps reporting against a new network.
		if(updateBasic || causeRefresh || netType == NetType.None){
			cancel();
		}
		
		// For example, refresh(true) on Wi-Fi cancels the workers and starts a fresh forced
		// sniffer round, while an unchanged mobile network with causeRefresh false only reports.
		if(netType != NetType.None && (updateBasic || causeRefresh)){
			monitor(true);
		}
		else{
			report(requireReport);
		}
	}
	
	/**
	 * 1xRTT is grouped with CDMA and EVDO_0/EVDO_A with EVDO; any other radio type becomes Unknow,
	 * for which getSignal yields no reading.
	 */
	protected NetSubType convertNetSubType(int netSubtype){
		switch(netSubtype){
		case TelephonyManager.NETWORK_TYPE_HSDPA:
			return NetSubType.HSDPA;
		case TelephonyManager.NETWORK_TYPE_HSPA:
			return NetSubType.HSPA;
		case TelephonyManager.NETWORK_TYPE_HSUPA:
			return NetSubType.HSUPA;
		case TelephonyManager.NETWORK_TYPE_UMTS:
			return NetSubType.UMTS;
		case TelephonyManager.NETWORK_TYPE_GPRS:
			return NetSubType.GPRS;
		case TelephonyManager.NETWORK_TYPE_EDGE:
			return NetSubType.EDGE;
		case TelephonyManager.NETWORK_TYPE_CDMA:
		case TelephonyManager.NETWORK_TYPE_1xRTT:
			return NetSubType.CDMA;
		case TelephonyManager.NETWORK_TYPE_EVDO_A:
		case TelephonyManager.NETWORK_TYPE_EVDO_0:
			return NetSubType.EVDO;
		default:
			return NetSubType.Unknow;
		}
	}
	
	/**
	 * WiMAX is counted as Mobile, but getSignal only has readings for the mobile subtypes listed
	 * there.
	 */
	protected NetType convertNetType(int typeType){
		switch(typeType){
		case ConnectivityManager.TYPE_MOBILE:
		case ConnectivityManager.TYPE_MOBILE_DUN:
		case ConnectivityManager.TYPE_MOBILE_HIPRI:
		case ConnectivityManager.TYPE_MOBILE_MMS:
		case ConnectivityManager.TYPE_MOBILE_SUPL:
		case ConnectivityManager.TYPE_WIMAX:
			return NetType.Mobile;
		case ConnectivityManager.TYPE_WIFI:
			return NetType.WIFI;
		case ConnectivityManager.TYPE_BLUETOOTH:
			return NetType.Bluetooth;
		case ConnectivityManager.TYPE_DUMMY:
			return NetType.Virtual;
		case ConnectivityManager.TYPE_ETHERNET:
			return NetType.Ether;
		default:
			return NetType.Other;
		}
	}
	
	public NetInfo getLast(){
		return netInfo;
	}
	
	/**
	 * Builds a text snapshot: a timestamp header, then the descriptions of the last NetInfo
	 * fields, or just the header when netInfo is null.
	 */
	public String getResult(){
		String result = "";
		result += "----" + DateFormat.format("yyyyMMddkkmmss", System.currentTimeMillis()) + "----" + "\n";
		
		if(netInfo != null){
			result += "NetType: " + NetUtils.getNetTypeDesc(netInfo.netType) + "\n";
			result += "NetSubType: " + NetUtils.getNetSubTypeDesc(netInfo.netSubType) + "\n";
			result += "NetState: " + NetUtils.getNetStateDesc(netInfo.netState) + "\n";
			result += "NetSignal: " + NetUtils.getNetSignalDesc(netInfo.netSignal) + "\n";
			result += "NetQuality: " + NetUtils.getNetQualityDesc(netInfo.netQuality) + "\n";
			result += "NetDither: " + NetUtils.getNetDitherDesc(netInfo.netDither) + "\n";
		}
		
		return result;
	}
	
	/**
	 * Picks the cached reading that fits the network: Wi-Fi gives signalWifi, Mobile with HSPA
	 * gives signalGsm, Mobile with EVDO gives signalEvdo, and Bluetooth or Ethernet give -100000.
	 */
	protected int getSignal(NetType type, NetSubType subType){
		int dBm = -100000;
		
		if(NetType.WIFI == type){
			dBm = signalWifi;
		}else if(NetType.Mobile == type){
			if(NetSubType.CDMA == subType){
				dBm = signalCdma;
			}else if(NetSubType.EVDO == subType){
				dBm = signalEvdo;
			}else if(NetSubType.GPRS == subType 
					|| NetSubType.EDGE == subType 
					|| NetSubType.HSDPA == subType 
					|| NetSubType.HSPA == subType
					|| NetSubType.HSUPA == subType
					|| NetSubType.UMTS == subType){
				dBm = signalGsm;
			}else if(NetSubType.Unknow == subType){
				dBm = -100000;
			}
		}else{
			dBm = -100000;
		}
		
		return dBm;
	}
	
	/**
	 * Produces a diagnostic text of event counters, current NetInfo values and which worker is
	 * running, described by its model.
	 */
	public String getStatics(){
		String result = "";
		result += "Total Network Changed: " + eventNetwork + " times\n";
		result += "Total Signal Changed: " + eventSignal + " times\n";
		result += "Total Sniffer: " + snifferTotal + " times\n";
		// pingCurrent is added so that packets of a ping still in progress are counted as well.
		result += "Total Ping Send: " + (pingTotal + pingCurrent) + " times\n";
		result += "\n";
		
		if(netInfo != null){
			result += "Total Reported: " + netInfo.reportCount + " times\n";
			result += "Current Signal : " + netInfo.signalDbm + " dbm\n";
			result += "Current Sniffer: " + netInfo.snifferCount + ", left: " + (netInfo.snifferMax - netInfo.snifferCount) + ", next wait: " + netInfo.snifferWait + " ms\n";
			result += "\n";
		}
		
		if(netSniffer != null){
			if(NetModel.Tcp == netSniffer.model){
				result += "The tcp sniffer is running..." + netSniffer.snifferAddr + netSniffer.snifferPort + "\n";
			}else if(NetModel.Icmp == netSniffer.model){
				result += "The sniffer is running..." + netSniffer.snifferAddr + "\n";
			}else if(NetModel.Http == netSniffer.model){
				result += "The http sniffer is running..." + netSniffer.snifferAddr + "\n";
			}else if(NetModel.System == netSniffer.model){
				result += "The reachable sniffer is running..." + netSniffer.snifferAddr + "\n";
			}else if(NetModel.Dummy == netSniffer.model){
				result += "Waitting...\n";
			}else{
				result += "other...\n";
			}
		}
		
		if(netPing != null){
			if(NetModel.Tcp == netPing.model){
				result += "The tcp sim ping is running..." + netPing.pingAddr + "\n";
			}else if(NetModel.Icmp == netPing.model){
				// For ICMP the planned packet count is cycles times threads per cycle times
				// packets per thread, for example 2 * 3 * 5 = 30.
				result += "The ping is running... " + netPing.pingAddr + " for " + (netPing.pingCycles * netPing.pingThreadsPerCycle * netPing.pingPacketsPerThread) + " times\n";
			}else if(NetModel.Http == netPing.model){
				result += "The http sim ping is running..." + netPing.pingAddr + "\n";
			}else if(NetModel.System == netPing.model){
				result += "The reachable ping is running..." + netPing.pingAddr + "\n";
			}else if(NetModel.Dummy == netPing.model){
				result += "Waitting...\n";
			}else{
				result += "other...\n";
			}
		}
		
		if(netInfo != null && netInfo.pingCount > 0){
			result += "try: " + netInfo.pingCount + " pings.\n";
			result += "lost: " + netInfo.pingLost + "%\n";
			
			// Timing figures are shown only when at least some packets were answered; at 100
			// percent loss there are no delays to show.
			if(netInfo.pingLost < 100){
				result += "tmin: " + netInfo.pingMin + "ms\n";
				result += "tavg: " + netInfo.pingAvg + "ms\n";
				result += "tmax: " + netInfo.pingMax + "ms\n";
			}
		}
		
		return result;
	}
	
	/**
	 * Ping parameters depend on netType and netSubType, so this must run after check has set them
	 * for the current network.
	 */
	protected NetPing initPing(){
		NetPing ping = new NetPing(NetParam.getPingModel(), this);
		
		ping.pingAddr = NetParam.getPingAddr();
		ping.pingPort = NetParam.getPingPort();
		ping.pingTimeout = NetParam.getTimeout(netType, netSubType);
		ping.pingCycles = NetParam.getPingCycles(netType, netSubType);
		ping.pingThreadsPerCycle = NetParam.getPingThreadsPerCycle(netType, netSubType);
		ping.pingPacketsPerThread = NetParam.getPingPacketsPerThread(netType, netSubType);
		ping.pingIntervalPerPacket = NetParam.getPingPacketInterval(netType, netSubType);
		
		return ping;
	}
	
	/**
	 * Uses the same per-network timeout as the ping, plus a per-network retry count that
	 * getStatics later shows as the round's maximum.
	 */
	protected NetSniffer initSniffer(){
		NetSniffer sniffer = new NetSniffer(NetParam.getSnifferModel(), this);
		
		sniffer.snifferAddr = NetParam.getSnifferAddr();
		sniffer.snifferPort = NetParam.getSnifferPort();
		sniffer.snifferTimeout = NetParam.getTimeout(netType, netSubType);
		sniffer.snifferCount = NetParam.getSnifferRetry(netType, netSubType);
		
		return sniffer;
	}
	
	/**
	 * A forced call resets the round counters and replaces any running sniffer; a non-forced call
	 * leaves a live sniffer alone and only starts a new one when none is running.
	 */
	public void monitor(boolean force){
		if(netCallback == null){
			return;
		}
		
		if(force){
			snifferCount = snifferFailed = 0;
		}
		
		if(netSniffer != null){
			if(netSniffer.isAlive()){
				if(force){
					netSniffer.interrupt();
					netSniffer.cancel();
				}else{
					return;
				}
			}
		}
		
		netSniffer = initSniffer();

		netSniffer.start();
	}
	
	@Override
	public int netPingCallback(Object subObj, NetAction action){
		// Reads the field once so the whole callback works on one reference even if netPing is
		// cleared meanwhile.
		NetPing ping = netPing;
		if(subObj == ping){			
			if(NetAction.Success == action){
				// Success and Cancel are handled alike: the finished count moves into pingTotal,
				// quality is updated, and when updateQuality returns true a non-forced sniffer
				// round is started again.
				pingTotal = pingTotal + ping.pingCountTotal;
				pingCurrent = 0;
				
				boolean updateBasic = netInfo.updateQuality(ping.pingCountTotal, ping.pingLostRate, ping.pingDelayAvg, ping.pingDelayMax, ping.pingDelayMin);
				
				if(updateBasic){
					monitor(false);
				}
				
				netPing = null;
			}else if(NetAction.Cancel == action){
				pingTotal = pingTotal + ping.pingCountTotal;
				pingCurrent = 0;
				
				boolean updateBasic = netInfo.updateQuality(ping.pingCountTotal, ping.pingLostRate, ping.pingDelayAvg, ping.pingDelayMax, ping.pingDelayMin);
				
				if(updateBasic){
					monitor(false);
				}
				
				netPing = null;
			}else if(NetAction.Progress == action){
				// Progress only publishes interim quality with a non-forced report and returns
				// early, keeping netPing so that the final callback can still match it.
				pingCurrent = ping.pingCountTotal;
				netInfo.updateQuality(pingCurrent, ping.pingLostRate, ping.pingDelayAvg, ping.pingDelayMax, ping.pingDelayMin);
				
				report(false);			
				return 0;
			}else if(NetAction.Fail == action){
				// A failed ping is dropped and sniffing restarts, so measurement goes back to the
				// reachability stage.
				netPing = null;
				monitor(false);
			}else{
				return 0;
			}
				
			report(requireReport);
		}
		
		return 0;
	}
	
	@Override
	public int netSnifferCallback(Object subObj, NetAction action){
		// Only the current sniffer is handled; events from a cancelled one are logged and answered
		// with 0.
		if(netSniffer == subObj){			
			if(NetAction.Progress == action){
				snifferCount += 1;
				snifferTotal += 1;
				
				if(netSniffer != null && netSniffer.latency < 0){
					snifferFailed += 1;
				}
				
				// The delay from NetParam depends on how many probes were already made in this
				// round; it is stored in NetInfo and returned to the sniffer as this callback's
				// result.
				int delay = NetParam.getSnifferDelay(netType, netSubType, snifferCount);
				
				netInfo.updateSniffer(snifferCount, delay, netSniffer == null ? 0 : netSniffer.snifferCount);

				// One failed probe is tolerated; from the second on, quality is set to
				// snifferFailed attempts with 100 percent loss and the report uses requireReport.
				if(snifferFailed > 1){
					netInfo.updateQuality(snifferFailed, 100, 0, 0, 0);
					report(requireReport);
				}else{
					report(false);
				}
			
				return delay;
			}else if(NetAction.Success == action){
				netSniffer = null;
				report(false);
				// A successful sniffer round leads into the ping stage; any other final action
				// just drops the sniffer and reports.
				startPing();					
			}else{				
				netSniffer = null;
				report(false);
			}
		}else{
			Logger.d(TAG, "conflict in netSubObj while netSnifferCallback.");
		}
		
		return 0;
	}

	/**
	 * Marks the next report as required, then runs check, where anyway forces a new measurement
	 * round.
	 */
	public void refresh(boolean anyway){
		requireReport = true;

		check(anyway);
	}
	
	/**
	 * Returns the callback's result, or 0 when nothing was reported; synchronized together with
	 * the block in stop that clears netCallback.
	 */
	protected synchronized int report(boolean force){
		int result = 0;
		
		if(netCallback == null){
			return result;
		}
		
		if(netInfo == null){
			Logger.d(TAG, "report(): Conflict netInfo is null");
			netInfo = new NetInfo();
		}
		
		// Without force, the NetParam report mode decides: Any always reports, Default reports
		// when isChangedDefault holds, Basic when isChangedBasic holds, and any other mode falls
		// back to the Basic rule.
		if(force){
			requireReport = false;
			
			Logger.d(TAG, "report(): Force");
			result = netCallback.netMonitorCallback(netInfo);
			
			// reported() follows each delivery, so the change checks on later calls compare
			// against what was last delivered.
			netInfo.reported();
		}else if(NetReport.Any == NetParam.getNetReport()){
			Logger.d(TAG, "report(): Any");
			result = netCallback.netMonitorCallback(netInfo);
			
			netInfo.reported();
		}else if(NetReport.Default == NetParam.getNetReport() && netInfo.isChangedDefault()){
			Logger.d(TAG, "report(): Default");
			result = netCallback.netMonitorCallback(netInfo);
			
			netInfo.reported();
		}else if(NetReport.Basic == NetParam.getNetReport() && netInfo.isChangedBasic()){
			Logger.d(TAG, "report(): Basic");
			result = netCallback.netMonitorCallback(netInfo);
			
			netInfo.reported();
		}else if(netInfo.isChangedBasic()){
			Logger.d(TAG, "report(): Unknow");
			
			result = netCallback.netMonitorCallback(netInfo);
			netInfo.reported();
		}
		
		return result;
	}
	
	public boolean start(){
		if(appContext == null || netCallback == null){
			return false;
		}
		
		// Any earlier workers, receiver and listener are released first, so calling start again
		// does not register the receiver or listener twice.
		if(netPing != null || netSniffer != null){
			cancel();
			
			netPing = null;
			netSniffer = null;	
		}
		
		if(broadcastReceiver != null){
			appContext.unregisterReceiver(broadcastReceiver);
		}
		if(phoneStateListener != null && telephonyManager != null){
			telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
		}
		
		//基本组件初始化
		telephonyManager = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
		connectivityManager = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		wifiManager = (WifiManager) appContext.getSystemService(Context.WIFI_SERVICE);
		broadcastReceiver = new BroadcastReceiver(){
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				// A connectivity change is only counted here; the refresh(true) at the end then
				// re-reads the network and forces a report.
				if(action.equals(ConnectivityManager.CONNECTIVITY_ACTION)){
					eventNetwork++;
				}else if(action.equals(WifiManager.RSSI_CHANGED_ACTION)){
					WifiInfo wifiInfo = wifiManager.getConnectionInfo();
					if(wifiInfo != null){
						signalWifi = wifiInfo.getRssi();					
					}
					eventSignal++;
					
					// On Wi-Fi an RSSI change only triggers a non-forced check; on other networks
					// it falls through to refresh(true).
					if(NetType.WIFI == netType){
						check(false);
						return;
					}
					Logger.d(TAG, NetUtils.getNetTypeDesc(netType));
				}else{				
					return;
				}
				
				refresh(true);
			}
		};
		phoneStateListener = new PhoneStateListener(){
			@Override
			public void onSignalStrengthsChanged(SignalStrength signalStrength){
				super.onSignalStrengthsChanged(signalStrength);
				
				eventSignal++;

				if (signalStrength.isGsm()) {
					// Converts GSM ASU to dBm as 2 * asu - 113, so asu 15 gives -83 dBm.
					signalGsm = signalStrength.getGsmSignalStrength() * 2 - 113;
				} else {
					signalCdma = signalStrength.getCdmaDbm();
					signalEvdo = signalStrength.getEvdoDbm();
				}
				
				check(false);
			}
		};
		
		//广播接收器注册
		appContext.registerReceiver(broadcastReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		// The same receiver instance is registered with two filters, so onReceive gets both
		// actions and must tell them apart.
		appContext.registerReceiver(broadcastReceiver, new IntentFilter(WifiManager.RSSI_CHANGED_ACTION));
		
		//电话状态监听注册
		telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
		
		// The first refresh forces an immediate measurement round and a report.
		refresh(true);
		
		return true;
	}
	
	protected void startPing(){
		if(netCallback == null){
			return;
		}
		
		// A ping that is still running is interrupted and cancelled before a new one is created,
		// so two pings never share netPing.
		if(netPing != null && netPing.isAlive()){
			netPing.interrupt();
			netPing.cancel();
			
			netPing = initPing();
		}
		
		netPing = initPing();
		
		netPing.start();
	}
	
	/**
	 * Cancels the workers and unregisters the receiver and listener, then resets NetInfo to an
	 * unknown network with no signal, no sniffer progress and no ping results.
	 */
	public boolean stop(){
		if(netInfo == null){
			netInfo = new NetInfo();
		}
		
		if(netPing != null){
			if(netPing.isAlive()){
				netPing.cancel();
			}
			netPing = null;
		}
		
		if(netSniffer != null){
			if(netSniffer.isAlive()){
				netSniffer.cancel();
			}
			netSniffer = null;
		}
		
		if(broadcastReceiver != null){
			if(appContext != null){
				appContext.unregisterReceiver(broadcastReceiver);
			}
			broadcastReceiver = null;
		}
		
		if(phoneStateListener != null){
			if(telephonyManager != null){
				telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
			}
			phoneStateListener = null;
		}

		snifferCount = 0;
		snifferFailed = 0;
		netInfo.updateSniffer(snifferCount, 0, 0);
		
		signalGsm = -100000;
		signalCdma = -100000;
		signalEvdo = -100000;
		signalWifi = -100000;		
		// stop uses NetType.Unknow, whereas check uses None when there is no active network.
		netType = NetType.Unknow;
		netSubType = NetSubType.Unknow;
		netID = -1;
		
		netInfo.updateNetInfo(netType, netSubType, netID, getSignal(netType, netSubType));
		
		pingCurrent = 0;
		netInfo.updateQuality(pingCurrent, 0, 0, 0, 0);
		
		if(netCallback != null){
			// The final forced report lets the callback see the reset state; netCallback is then
			// cleared under the same lock as report, so later reports return 0 and start returns
			// false from then on.
			report(true);
			synchronized(this){
				netCallback = null;
			}
		}
		
		return true;
	}
}
