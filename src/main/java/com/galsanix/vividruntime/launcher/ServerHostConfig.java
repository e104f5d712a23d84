package com.galsanix.vividruntime.launcher;

public final class ServerHostConfig implements HostConfig {
	@Override
	public final String getApHost(){
		return "ap.portal.example";
	}
	@Override
	public final String getLoginHost(){
		return "k-ap.service.example";
	}
	@Override
	public final String getAccountHost(){
		return "k-ap.service.example";
	}
	@Override
	public final String getStoreHost(){
		return "k-store.service.example";
	}
	@Override
	public final String getJacketHost(){
		return "k-jacket.service.example";
	}
	@Override
	public final String getGHost(){
		return "k-g.service.example";
	}
	@Override
	public final String getApiHost(){
		return "k-api.service.example";
	}
	@Override
	public final String getSupportEmail() {
		return "contact-gb@service.example";
	}
}
