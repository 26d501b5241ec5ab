/*
 * Receives either a reply body or one of the NetworkErrors strings.
 */
package com.norderia.uc.network;

public interface INetworkListener {
	public void onComplete(String result);
	public void onError(String error);
}
