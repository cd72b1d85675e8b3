package com.calderen.crazxracing;

class ActivityPlayClosure2x2 extends ActivityPlayClosure2x1
{
	ActivityPlayClosure2x2(ActivityPlayClosure2 handler)
	{
		super(handler);
	}
}
