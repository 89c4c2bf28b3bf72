// Stand-in for Tencent XG push's XGPushShowedResult: a notification the push service showed.
// This stand-in shows none, so it hands none out.
package com.tencent.android.tpush;

public class XGPushShowedResult {
}
