package com.cybetix.shooteroriginal;

/**
 * Holds a single permission name as a static string constant.
 */
public final class Manifest {

	public static final class permission {
		public static final java.lang.String C2D_MESSAGE = "com.cybetix.shooter.shooteroriginal.permission.C2D_MESSAGE";
	}
}
