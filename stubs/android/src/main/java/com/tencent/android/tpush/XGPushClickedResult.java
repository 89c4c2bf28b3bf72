// Stand-in for Tencent XG push's XGPushClickedResult: a click on a notification the push service
// showed. This stand-in shows none, so it hands none out.
package com.tencent.android.tpush;

public class XGPushClickedResult {
}
