/*
 * Empty class with no fields or methods; instances carry no data.
 */
package com.pellevo.flymouse.bean;

public class PayEvent {
}
