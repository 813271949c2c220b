/*
 * Tracks one network connection as enum levels: type, subtype, id, signal, ping quality, jitter
 * ("dither") and an overall state, derived from raw signal and ping figures. Raw input enters
 * through updateNetInfo (type, subtype, id, signal in dBm) and updateQuality (ping statistics);
 * each maps its figures to levels and then reruns calcState, which combines signal and quality
 * into the state. The private setters raise one of two change flags only when a value really
 * differs: basic for type, subtype, id and state, extension for signal, quality and dither.
 * isChanged* read the flags and reported() clears them. The boolean results let callers react to
 * events such as a return to Stable.
 */
package com.huawei.mcs.ability.net;

import com.huawei.mcs.ability.net.NetConstant.NetDither;
import com.huawei.mcs.ability.net.NetConstant.NetQuality;
import com.huawei.mcs.ability.net.NetConstant.NetSignal;
import com.huawei.mcs.ability.net.NetConstant.NetState;
import com.huawei.mcs.ability.net.NetConstant.NetSubType;
import com.huawei.mcs.ability.net.NetConstant.NetType;
import com.huawei.tep.utils.Logger;

public class NetInfo {
	/**
	 * Raw sniffer values, written together by updateSniffer; the calculations in this class do not
	 * read them.
	 */
	protected int		snifferCount	= 0;						// sniffer count
	protected int		snifferWait		= 0;						// sniffer waiting
	protected int		snifferMax		= 0;						// sniffer max

	/**
	 * Ping figures, all set together by updateQuality. pingLost is a loss percentage where 100
	 * means every ping failed; calcQuality compares it with 10, 20 and 40 and compares pingAvg
	 * with 100, 300 and 600.
	 */
	protected int		pingAvg			= 0;						// ping average
	protected int		pingMax			= 0;						// ping max
	protected int		pingMin			= 0;						// ping min
	protected int		pingLost		= 0;						// ping lost rate
	protected int		pingCount		= 0;						// ping count

	/**
	 * Public, but this class writes them only through the private setters so the change flags stay
	 * in step; a direct write from outside sets no flag.
	 */
	public int			netID			= 0;
	public NetType		netType			= NetType.Unknow;
	public NetSubType	netSubType		= NetSubType.Unknow;
	public NetState		netState		= NetState.Unknow;
	public NetSignal	netSignal		= NetSignal.Unknow;
	public NetQuality	netQuality		= NetQuality.Unknow;
	public NetDither	netDither		= NetDither.Unknow;
	/**
	 * -100000 marks "no reading"; calcNetSignalInDbm maps it to Unknow and writes it back for
	 * mobile subtypes it cannot classify.
	 */
	protected int		signalDbm		= -100000;
	/**
	 * Incremented on each reported() call.
	 */
	protected int		reportCount		= 0;

	private static final String TAG = "NetInfo";
	/**
	 * Dirty flags raised by the setters and cleared only by reported().
	 */
	private boolean	infoChangedBasic			= false;
	private boolean	infoChangedExtension		= false;

	/*
	 * return true when the signal of a WIFI/Mobile network rises from Unknow/Poor to Normal/Strong,
	 * or when calcState() reports a change to Stable
	 */
	private boolean calcNetSignalInDbm(int signalInDbm) {
		// Captured before any update so a rise out of Unknow or Poor can be detected at the end.
		NetSignal oldSignal = netSignal;
		NetSignal newSignal;

		// Stored first, so the raw value is kept even when the network type yields an Unknow
		// level.
		this.signalDbm = signalInDbm;
		// WIFI: at or above the normal threshold is Strong, between poor (inclusive) and normal is
		// Normal, below poor is Poor. With thresholds of -70 and -85, -60 gives Strong, -80
		// Normal, -90 Poor.
		if (NetType.WIFI == netType) {
			if (-100000 == this.signalDbm) {
				newSignal = NetSignal.Unknow;
			} else if (NetParam.getSignalNormal(netType, netSubType) > this.signalDbm) {
				if (NetParam.getSignalPoor(netType, netSubType) <= this.signalDbm) {
					newSignal = NetSignal.Normal;
				} else {
					newSignal = NetSignal.Poor;
				}
			} else {
				newSignal = NetSignal.Strong;
			}
		} else if (NetType.Mobile == netType) {
			int poor, normal;
			poor = NetParam.getSignalPoor(netType, netSubType);
			normal = NetParam.getSignalNormal(netType, netSubType);
			// CDMA and EVDO use the same comparison as WIFI, with their own subtype thresholds.
			if (NetSubType.CDMA == netSubType) {
				if (-100000 == this.signalDbm) {
					newSignal = NetSignal.Unknow;
				} else if (normal > this.signalDbm) {
					if (poor <= this.signalDbm) {
						newSignal = NetSignal.Normal;
					} else {
						newSignal = NetSignal.Poor;
					}
				} else {
					newSignal = NetSignal.Strong;
				}
			} else if (NetSubType.EVDO == netSubType) {
				if (-100000 == this.signalDbm) {
					newSignal = NetSignal.Unknow;
				} else if (normal > this.signalDbm) {
					if (poor <= this.signalDbm) {
						newSignal = NetSignal.Normal;
					} else {
						newSignal = NetSignal.Poor;
					}
				} else {
					newSignal = NetSignal.Strong;
				}
			} else if (NetSubType.GPRS == netSubType || NetSubType.EDGE == netSubType || NetSubType.HSDPA == netSubType
					|| NetSubType.HSPA == netSubType || NetSubType.HSUPA == netSubType || NetSubType.UMTS == netSubType) {
				// Same outcome as the branches above written as an ordered ladder: a value equal
				// to normal is Strong, equal to poor is Normal.
				if (-100000 == this.signalDbm) {
					newSignal = NetSignal.Unknow;
				} else if (this.signalDbm >= normal) {
					newSignal = NetSignal.Strong;
				} else if (this.signalDbm >= poor) {
					newSignal = NetSignal.Normal;
				} else {
					newSignal = NetSignal.Poor;
				}
			} else {
				// Any other mobile subtype drops the reading and resets signalDbm to the
				// no-reading marker.
				newSignal = NetSignal.Unknow;
				this.signalDbm = -100000;
				Logger.d(TAG, "calcSignal(): NetType:" + NetUtils.getNetTypeDesc(netType) + "; Conflict in NetSubType:"
						+ netSubType);
			}
		} else {
			// Types other than WIFI and Mobile get no signal level.
			newSignal = NetSignal.Unknow;
		}

		setNetSignal(newSignal);
		// Consistency checks after assignment; they only log, except an unrecognized type, which
		// forces the signal back to Unknow.
		if ((NetType.WIFI == netType || NetType.Mobile == netType)) {
			if (NetSignal.None == netSignal) {
				Logger.d(TAG, "calcSignal(): NetType:" + NetUtils.getNetTypeDesc(netType) + "; Conflict in NetSignal:" + netSignal);
			}
		} else if (NetType.Bluetooth == netType || NetType.Ether == netType || NetType.Virtual == netType || NetType.Other == netType
				|| NetType.None == netType) {
			if (NetSignal.Unknow != netSignal) {
				Logger.d(TAG, "calcSignal(): NetType:" + NetUtils.getNetTypeDesc(netType) + "; Conflict in NetSignal:" + netSignal);
			}
		} else {
			Logger.d(TAG, "calcSignal(): Conflict in NetType:" + netType);
			setNetSignal(NetSignal.Unknow);
		}

		// Recovery counts only for WIFI or Mobile, and only from Unknow or Poor to Normal or
		// Strong; Normal to Strong is not a recovery.
		boolean signalRecovered = (NetType.WIFI == netType || NetType.Mobile == netType)
				&& (NetSignal.Unknow == oldSignal || NetSignal.Poor == oldSignal)
				&& (NetSignal.Strong == netSignal || NetSignal.Normal == netSignal);
		// calcState() is always evaluated
		return signalRecovered | calcState();
	}

	/* return true when netDither changes */
	private boolean setNetDither(NetDither newNetDither) {
		// Enum constants compare by identity; setting the same value leaves the flag untouched, so
		// a repeated report is not seen as a change.
		if (newNetDither != netDither) {
			infoChangedExtension = true;
			netDither = newNetDither;
			return true;
		} else {
			return false;
		}
	}

	/* return true when netID changes */
	private boolean setNetID(int newNetID) {
		// An id change marks basic info; through updateNetInfo it also clears the ping figures.
		if (newNetID != netID) {
			infoChangedBasic = true;
			netID = newNetID;
			return true;
		} else {
			return false;
		}
	}

	/* return true when netQuality changes */
	private boolean setNetQuality(NetQuality newNetQuality) {
		if (newNetQuality != netQuality) {
			infoChangedExtension = true;
			netQuality = newNetQuality;
			return true;
		} else {
			return false;
		}
	}

	/* return true when netSignal changes */
	private boolean setNetSignal(NetSignal newNetSingal) {
		if (newNetSingal != netSignal) {
			infoChangedExtension = true;
			netSignal = newNetSingal;
			return true;
		} else {
			return false;
		}
	}

	/* return true when netState changes */
	private boolean setNetState(NetState newNetSate) {
		if (newNetSate != netState) {
			infoChangedBasic = true;
			netState = newNetSate;
			return true;
		} else {
			return false;
		}
	}

	/* return true when netSubType changes */
	private boolean setNetSubType(NetSubType newNetSubType) {
		if (newNetSubType != netSubType) {
			infoChangedBasic = true;
			netSubType = newNetSubType;
			return true;
		} else {
			return false;
		}
	}

	/* return true when netType changes */
	private boolean setNetType(NetType newNetType) {
		if (newNetType != netType) {
			infoChangedBasic = true;
			netType = newNetType;
			return true;
		} else {
			return false;
		}
	}
	
	/*
	 * 
	 * return: always false
	 */
	public boolean calcDither() {
		int rateAB = 0;// pingAvg / pingMin
		int rateBC = 0;// pingMax / pingAvg
		int rateAC = 0; // pingMax / pingMin

		// All three values must be positive; this also keeps the divisions below from dividing by
		// zero.
		if (pingMin <= 0 || pingAvg <= 0 || pingMax <= 0) {
			Logger.d(TAG, "netDither(): Conflict ping value, pingMin:" + pingMin + "; pingAvg:" + pingAvg + "; pingMax:" + pingMax);
			setNetDither(NetDither.Unknow);
			return false;
		}

		// Integer division truncates: min 40, avg 70, max 150 give rateAB 1, rateBC 2, rateAC 3.
		rateAB = pingAvg / pingMin;
		rateBC = pingMax / pingAvg;
		rateAC = (pingMax / pingMin);
		// Continuing that example, rateBC 2 trips the outer test but rateAB is below 2, so the
		// result is Some. With min 20, avg 50, max 120 the rates are 2, 2, 6 and max is at least
		// 100, so the result is Part.
		if (rateAB >= 2 || rateBC >= 2 || rateAC >= 5) {
			if (rateAB >= 2 && pingMax >= 100) {
				if (rateBC >= 2) {
					setNetDither(NetDither.Part);
				} else {
					setNetDither(NetDither.Many);
				}
			} else {
				setNetDither(NetDither.Some);
			}
		} else {
			setNetDither(NetDither.None);
		}
		// The result is constant; calcQuality ignores it and reads netDither instead.
		return false;
	}

	protected boolean calcQuality() {
		/* calculate Ping Quality */
		if (pingCount == 0) {
			if (pingLost > 0 || pingAvg > 0 || pingMax > 0 || pingMin > 0) {
				Logger.d(TAG, "calcQuality(): pingCount conflict, pingLost:" + pingLost + "; pingAvg:" + pingAvg + "; pingMax:" + pingMax + "; pingMin:" + pingMin);
			}
			setNetQuality(NetQuality.Unknow);
			setNetDither(NetDither.Unknow);
		} else {
			// Loss outranks latency: pingLost 15 gives Busy3 whatever the average, and only with
			// zero loss does pingAvg decide, e.g. 250 gives Good. A loss of exactly 100 means
			// Lost.
			if (pingLost != 100) {
				if (pingLost > 40) {
					setNetQuality(NetQuality.Bad);
				} else if (pingLost > 20) {
					setNetQuality(NetQuality.Low);
				} else if (pingLost > 10) {
					setNetQuality(NetQuality.Busy3);
				} else if (pingLost > 0) {
					setNetQuality(NetQuality.Busy2);
				} else if (pingAvg > 600) {
					setNetQuality(NetQuality.Busy1);
				} else if (pingAvg > 300) {
					setNetQuality(NetQuality.Normal);
				} else if (pingAvg > 100) {
					setNetQuality(NetQuality.Good);
				} else {
					setNetQuality(NetQuality.Fine);
				}
				// Jitter is computed only when some pings got through; at full loss it is reset to
				// Unknow instead.
				calcDither();
			} else {
				setNetQuality(NetQuality.Lost);
				setNetDither(NetDither.Unknow);
			}

		}
		// True when quality is unusable or unknown, or when calcState reports a return to Stable;
		// the non-short-circuit | makes sure the state is refreshed either way.
		return (NetQuality.Unknow == netQuality || NetQuality.Lost == netQuality || NetQuality.Bad == netQuality
				|| NetQuality.Low == netQuality) | calcState();
	}

	/**
	 * Reads netType, netSignal and netQuality as they stand, so callers must update signal or
	 * quality before calling.
	 */
	protected boolean calcState() {
		NetState oldState = netState;
		NetState newState = NetState.Unknow;

		/* calculate NetState based on Quality and Signal */
		if ((NetType.WIFI == netType || NetType.Mobile == netType)) {
			/* NetSignal */
			if (NetSignal.Unknow == netSignal) {
				if ((NetQuality.Fine == netQuality || NetQuality.Good == netQuality || NetQuality.Normal == netQuality
						|| NetQuality.Busy1 == netQuality || NetQuality.Busy2 == netQuality || NetQuality.Busy3 == netQuality)) {
					newState = NetState.Stable;
				} else if (NetQuality.Low == netQuality || NetQuality.Bad == netQuality) {
					newState = NetState.Unstable;
				} else if (NetQuality.Lost == netQuality) {
					newState = NetState.Disconnected;
				} else if (NetQuality.Unknow == netQuality) {
					Logger.d(TAG, "calcState() NetType:" + NetUtils.getNetTypeDesc(netType) + "; NetSignal:" + NetUtils.getNetSignalDesc(netSignal)
							+ "; netQuality:" + netQuality);
					newState = NetState.Unknow;
				} else {
					Logger.d(TAG, "calcState() NetType:" + NetUtils.getNetTypeDesc(netType) + "; NetSignal:" + NetUtils.getNetSignalDesc(netSignal)
							+ "; Conflict in netQuality" + netQuality);
					newState = NetState.Unknow;
				}
			} else if (NetSignal.Poor == netSignal) {
				if (NetQuality.Fine == netQuality || NetQuality.Good == netQuality || NetQuality.Normal == netQuality
						|| NetQuality.Busy1 == netQuality || NetQuality.Busy2 == netQuality || NetQuality.Busy3 == netQuality) {
					Logger.d(TAG, "calcState(): conflict in poor signal, netQuality=" + NetUtils.getNetQualityDesc(netQuality));
					newState = NetState.Unstable;
				} else if (NetQuality.Low == netQuality || NetQuality.Bad == netQuality) {
					newState = NetState.Unstable;
				} else if (NetQuality.Lost == netQuality) {
					newState = NetState.Disconnected;
				} else if (NetQuality.Unknow == netQuality) {
					Logger.d(TAG, "calcState(): NetType:" + NetUtils.getNetTypeDesc(netType) + "; NetSignal:" + NetUtils.getNetSignalDesc(netSignal)
							+ "; netQuality:" + NetUtils.getNetQualityDesc(netQuality));
					newState = NetState.Unknow;
				} else {
					Logger.d(TAG, "calcState(): NetType:" + NetUtils.getNetTypeDesc(netType) + "; NetSignal:" + NetUtils.getNetSignalDesc(netSignal)
							+ "; Conflict in netQuality" + netQuality);
					newState = NetState.Unknow;
				}
			} else if (NetSignal.Normal == netSignal || NetSignal.Strong == netSignal) {
				if ((NetQuality.Fine == netQuality || NetQuality.Good == netQuality || NetQuality.Normal == netQuality
						|| NetQuality.Busy1 == netQuality || NetQuality.Busy2 == netQuality || NetQuality.Busy3 == netQuality)) {
					newState = NetState.Stable;
				} else if (NetQuality.Low == netQuality || NetQuality.Bad == netQuality) {
					newState = NetState.Unstable;
				} else if (NetQuality.Lost == netQuality) {
					newState = NetState.Disconnected;
				} else if (NetQuality.Unknow == netQuality) {
					Logger.d(TAG, "calcState(): NetType:" + NetUtils.getNetTypeDesc(netType) + "; NetSignal:" + NetUtils.getNetSignalDesc(netSignal)
							+ "; netQuality:" + netQuality);
					newState = NetState.Unknow;
				} else {
					Logger.d(TAG, "calcState(): NetType:" + NetUtils.getNetTypeDesc(netType) + "; NetSignal:" + NetUtils.getNetSignalDesc(netSignal)
							+ "; Conflict in netQuality" + netQuality);
					newState = NetState.Unknow;
				}
			} else {
				Logger.d(TAG, "calcState(): NetType:" + NetUtils.getNetTypeDesc(netType) + "; Conflict in NetSignal:" + netSignal);
				newState = NetState.Unknow;
			}
		} else if (NetType.Bluetooth == netType || NetType.Ether == netType || NetType.Virtual == netType || NetType.Other == netType) {
			if (NetSignal.Unknow == netSignal) {
				if (NetQuality.Fine == netQuality || NetQuality.Good == netQuality || NetQuality.Normal == netQuality
						|| NetQuality.Busy1 == netQuality || NetQuality.Busy2 == netQuality || NetQuality.Busy3 == netQuality) {
					newState = NetState.Stable;
				} else if (NetQuality.Low == netQuality || NetQuality.Bad == netQuality) {
					newState = NetState.Unstable;
				} else if (NetQuality.Lost == netQuality) {
					newState = NetState.Disconnected;
				} else if (NetQuality.Unknow == netQuality) {
					Logger.d(TAG, "calcState(): NetType:" + NetUtils.getNetTypeDesc(netType) + "; NetSignal:" + NetUtils.getNetSignalDesc(netSignal)
							+ "; netQuality:" + netQuality);
					newState = NetState.Unknow;
				} else {
					Logger.d(TAG, "calcState(): NetType:" + NetUtils.getNetTypeDesc(netType) + "; NetSignal:" + NetUtils.getNetSignalDesc(netSignal)
							+ "; Conflict in netQuality" + netQuality);
					newState = NetState.Unknow;
				}
			} else {
				Logger.d(TAG, "calcState(): NetType:" + NetUtils.getNetTypeDesc(netType) + "; Conflict in NetSignal:" + netSignal);
				newState = NetState.Unknow;
			}
		} else if (NetType.None == netType) {
			if (NetSignal.Unknow == netSignal) {
				if ((NetQuality.Fine == netQuality || NetQuality.Good == netQuality || NetQuality.Normal == netQuality
						|| NetQuality.Busy1 == netQuality || NetQuality.Busy2 == netQuality || NetQuality.Busy3 == netQuality
						|| NetQuality.Low == netQuality || NetQuality.Bad == netQuality)) {
					Logger.d(TAG, "calcState(): NetType:" + NetUtils.getNetTypeDesc(netType) + "; NetSignal:" + NetUtils.getNetSignalDesc(netSignal)
							+ "; Conflict in netQuality" + netQuality);
					newState = NetState.Disconnected;
				} else if (NetQuality.Lost == netQuality || NetQuality.Unknow == netQuality) {
					newState = NetState.Disconnected;
				} else {
					Logger.d(TAG, "calcState(): NetType:" + NetUtils.getNetTypeDesc(netType) + "; NetSignal:" + NetUtils.getNetSignalDesc(netSignal)
							+ "; Conflict in netQuality" + netQuality);
					newState = NetState.Unknow;
				}
			} else {
				Logger.d(TAG, "calcState(): NetType:" + NetUtils.getNetTypeDesc(netType) + "; Conflict in NetSignal:" + netSignal);
				newState = NetState.Unknow;
			}
		} else {
			Logger.d(TAG, "calcState(): Conflict in NetType:" + netType);
			newState = NetState.Unknow;
		}

		// Raises the basic flag only if the state really changes.
		setNetState(newState);
		// True only for a move from Disconnected or Unstable to Stable; Unknow to Stable does not
		// count.
		if ((NetState.Disconnected == oldState || NetState.Unstable == oldState) && NetState.Stable == netState) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * @return true when basic info changes after last report
	 */
	boolean isChangedBasic() {
		return infoChangedBasic;
	}

	/**
	 * @return true when all info changes after last report
	 */
	boolean isChangedDefault() {
		// Non-short-circuit OR of the two flags; the result equals ||.
		return infoChangedBasic | infoChangedExtension;
	}

	/**
	 * @return true when extension info changes after last report
	 */
	boolean isChangedExtension() {
		return infoChangedExtension;
	}

	/**
	 * Meant to follow publishing the info, so the isChanged* methods then report only later
	 * changes.
	 */
	void reported() {
		reportCount++;
		infoChangedBasic = false;
		infoChangedExtension = false;
	}

	protected boolean updateNetInfo(NetType netType, NetSubType netSubType, int netID, int signal) {
		boolean changState = false;
		// The non-short-circuit | runs all three setters; with || a type change would skip
		// updating the subtype and id.
		boolean changIP = (setNetType(netType) | setNetSubType(netSubType) | setNetID(netID));
		// A new network invalidates old ping figures: zeros give pingCount 0, so quality and
		// dither fall to Unknow and the state is recalculated. The change itself makes the result
		// true, so the return of updateQuality is not needed.
		if (changIP) {
			updateQuality(0, 0, 0, 0, 0);
			changState = true;
		}

		// The signal is recalculated on every call, even with no identity change, and this reruns
		// calcState with the new type and signal.
		changState |= calcNetSignalInDbm(signal);
		return changState;
	}

	protected boolean updateQuality(int tnum, int pingLossRate, int pingAver, int pingMaximum, int pingMinimum) {
		Logger.d(TAG, "updateQuality(): pingCount:" + tnum + "; pingLost:" + pingLossRate + "; pingAvg:" + pingAver + "; pingMin:" + pingMinimum);
		// All five figures are replaced at once; none is kept from the previous update.
		pingCount = tnum;
		pingLost = pingLossRate;
		pingAvg = pingAver;
		pingMax = pingMaximum;
		pingMin = pingMinimum;

		// Levels and state are recomputed right away, so readers never see new raw figures with
		// stale levels.
		return calcQuality();
	}

	protected void updateSniffer(int sniffCount, int wait, int max) {
		// Stores the values only; nothing is recalculated and no change flag is raised.
		this.snifferCount = sniffCount;
		snifferWait = wait;
		snifferMax = max;
	}
}
