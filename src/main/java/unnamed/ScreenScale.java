package unnamed;

//helper class for supporting different devices
public class ScreenScale{
	
	//reference value point
	private static Point ratio=new Point(47662 ,47662 ); 

	//scale point
	public static Point scaledPoint(int x,int y){
		// Coordinates are in thousandths of a 128x160 screen, e.g. (500,1000) gives (64,160).
		return new Point((x * 128) / 1000 , (y * 160 ) / 1000);
	}
	//scale x number
	public static int scaleX(int x){
		// Integer division truncates, e.g. scaleX(265) = 33920/1000 = 33.
		return ( (x * 128) / 1000);
	}
	//scale y number 
	public static int scaleY(int y){
		return ( (y * 160 ) / 1000);
	}

	public static int toFixed(int i){
		return (int)(((long)i << 16) * (long)ratio.y >> 32) + 1;
	}


}
