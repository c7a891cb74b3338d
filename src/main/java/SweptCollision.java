/**
 * Tests rectangle overlap and finds when two moving rectangles first touch, on a 0 to 1024 time
 * scale. sweepRects returns 0 when they already overlap. Otherwise it intersects per-axis entry
 * and exit windows built from the relative velocity, and returns the later entry time or -1.
 */
public final class SweptCollision
{
	public static int rectOverlap( int x_1, int y_1, int w_1, int h_1, int x_2, int y_2, int w_2, int h_2 )
	{
		return ( ( x_1 >= x_2 && x_2 + w_2 >= x_1 ) || ( x_1 < x_2 && x_1 + w_1 >= x_2 ) ) && ( ( y_1 >= y_2 && y_2 + h_2 >= y_1 ) || ( y_1 < y_2 && y_1 + h_1 >= y_2 ) ) ? 1 : -1;
	}
	
	public static int sweepRects( int px, int py, int pw, int ph, int qx, int qy, int qw, int qh, int vx1, int vy1, int vx2, int vy2 )
	{
		if( rectOverlap( px, py, pw, ph, qx, qy, qw, qh ) == 1 )
			return 0;
		
		int px2 = px + pw;
		int py2 = py + ph;
		int qx2 = qx + qw;
		int qy2 = qy + qh;
		int rvx = vx1 - vx2;
		int rvy = vy1 - vy2;
		int scale = 1024;
		int tEntryX, tExitX;
		
		// A relative speed below 102 on this axis counts as static, so the spans must already
		// overlap and the window covers 0 to 1024.
		if( Math.abs( rvx ) < scale / 10 )
		{
			if( px2 < qx || px >= qx2 ) return -1;
			tEntryX = 0;
			tExitX  = scale;
		}
		else
		{
			// With px2 = 10, qx = 30, qx2 = 40, px = 0 and rvx = 2048, entry is 10 and exit is 20.
			// A negative rvx reverses them, so they are swapped.
			tEntryX = ( qx  - px2 ) * scale / rvx;
			tExitX  = ( qx2 - px  ) * scale / rvx;
			
			if( tEntryX > tExitX )
			{
				int tmp = tEntryX;
				tEntryX = tExitX;
				tExitX  = tmp;
			}
		}
		
		int tEntryY, tExitY;
		
		if( Math.abs( rvy ) < scale / 10 )
		{
			if( py2 < qy || py >= qy2 ) return -1;
			tEntryY = 0;
			tExitY  = scale;
		}
		else
		{
			tEntryY = ( qy  - py2 ) * scale / rvy;
			tExitY  = ( qy2 - py  ) * scale / rvy;
			
			if( tEntryY > tExitY )
			{
				int tmp = tEntryY;
				tEntryY = tExitY;
				tExitY  = tmp;
			}
		}
		
		// The two axis windows must intersect. The later entry time is returned; a negative one
		// lies in the past, when the rectangles are moving apart, and is no contact.
		if( tEntryX <= tExitY && tEntryY <= tExitX )
		{
			int tEnter = Math.max( tEntryX, tEntryY );
			if( tEnter < 0 ) return -1;
			return tEnter;
		}
		return -1;
	}
	
	public final static int distance( int a, int b )
	{
		return RandomUtil.randomRange( a, b );
	}
}
