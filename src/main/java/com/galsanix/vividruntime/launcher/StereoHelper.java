/*
 * Wraps optional stereoscopic 3D support found by reflection. SurfaceView.setStereoView switches
 * the launcher's game surface into stereo, and a Parallax class loaded by name supplies the depth
 * setting through get3dDepthSettingsFl. The constructor looks both up once and leaves null
 * whatever is missing. Each later call checks those nulls and the launcher's gameSurface before
 * invoking: setStereoView then does nothing, and get3dDepth returns 1.0f in the same cases or when
 * the call throws.
 */
package com.galsanix.vividruntime.launcher;

import android.view.SurfaceView;

import java.lang.reflect.Method;

final class StereoHelper {

	/**
	 *  Parent
	 */
	private Launcher launcher;

	/**
	 *  Stereo Method
	 */
	private Method setStereoViewMethod;


	/**
	 *  Depth Method
	 */
	private Method get3dDepthMethod;


	/**
	 *  Parallax instance
	 */
	private Object parallax;

	/**
	 *  Stereo Helper Constructor
	 * @param owner [Owner]
	 */
	StereoHelper(final Launcher owner) {
		this.launcher = owner;

        try {
        	// Looked up on the platform's SurfaceView; a missing method throws
        	// NoSuchMethodException, which the catch below handles.
        	this.setStereoViewMethod = SurfaceView.class.getMethod("setStereoView", boolean.class);
        } catch (Exception e) {
        	this.setStereoViewMethod = null;
        	String msg = "Stereo new error" + e.toString(); //$NON-NLS-1$
        }

        try {
            Class c = Class.forName("jp.co.sharp.android.stereo3d.Parallax"); //$NON-NLS-1$

            this.get3dDepthMethod = c.getMethod("get3dDepthSettingsFl"); //$NON-NLS-1$
            this.parallax = c.newInstance();
        } catch (Exception e) {
        	// A failed Parallax lookup also disables setStereoView, even when SurfaceView has the
        	// method, so stereo is used only when both are present.
        	this.setStereoViewMethod = null;

        	this.get3dDepthMethod = null;
        	this.parallax = null;
        	String msg = "Stereo getMethod error" + e.toString(); //$NON-NLS-1$
        }
	}

	/**
	 * setStereoView method
	 * @return the method, or null if unavailable
	 */
	final Object getStereoMethod() {
		return this.setStereoViewMethod;
	}

	/**
	 * 3D
	 * @param enable [exec]
	 */
	final void setStereoView(final boolean enable) {
		String msg = "setStereoView enabled:" + enable; //$NON-NLS-1$

		// With no game surface yet there is nothing to switch, so the call returns quietly.
		if (this.launcher.gameSurface == null) {
			return;
		}

		if (this.setStereoViewMethod == null) {
			return;
		}

		try {
			// Any exception thrown by the reflected call is swallowed, leaving the surface in its
			// previous mode.
			this.setStereoViewMethod.invoke(this.launcher.gameSurface, enable);
		} catch (Exception e) {

		}
	}

	final float get3dDepth() {
		if (this.launcher.gameSurface == null) {
			return 1.0f;
		}

		if (this.get3dDepthMethod == null) {
			return 1.0f;
		}

		try {
			// The reflected call must return a boxed Float; any other type fails the cast and the
			// catch returns 1.0f.
			float something = ((Float) (this.get3dDepthMethod.invoke(this.parallax, new Object[] {}))).floatValue();
			return something;
		} catch (Exception e) {
			return 1.0f;
		}
	}
}
