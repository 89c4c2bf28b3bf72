/*
 * Empty class with no fields or methods beyond those inherited from Object.
 */
package com.tallavan.travel.bean;

public class IntentSuccessEvent {
}
