/*
 * Builds random strings of distinct characters drawn from digits and ASCII letters. Both methods
 * rebuild the same lookup table and a new Random on each call, and they differ only in using a
 * fixed length of 6 or a length the caller gives.
 */
package com.meltevo.util;

import java.util.Random;

public class RandomString {
	
		public String getNumber(){
		char[] c=new  char[68];
		for(int i=0;i<10;i++)
		{
			c[i]=(char) (i+48);
		}
		int index=10;
		for(int i=10;i<68;i++)
		{			
			// Codes 65-90 and 97-122 pass, so slots 10 to 61 take 'A'-'Z' then 'a'-'z'. Slots 62
			// to 67 stay unset, which is why positions are drawn from 62.
			if((i+55)>64&&(i+55)<91||((i+55)>96&&(i+55)<124))
			{
				c[index]=(char) (i+55);
				index++;
			}
		}
		Random random=new Random();
		int length=6;
		boolean[] flag=new boolean[62];
		char[] result=new char[length];
		for(int i=0;i<length;i++)
		{
			/**
			 * 获取随机位置,并判断此位置是否已经使用过,如果使用继续产生随机位置							
			 */
			int position=0;   
	        while(true)   
	        {   
	            position = random.nextInt(62);   
	           
	            // The flag array rejects any slot already used, so no character repeats within one
	            // string.
	            if(flag[position]==true)   
	            	continue;   
	            else   
	                break;   
	        }
	        result[i]=c[position];
	        flag[position]=true;
		}
		String rtn = "";
		for(char ch : result)
		{
			rtn+=ch;
		}
		return rtn;
	}
	

		public String getNumber(int length)
		{
			// Lengths below 1 are raised to 1.
			length = length < 1 ? 1: length;
			char[] c=new  char[68];
			for(int i=0;i<10;i++)
			{
				c[i]=(char) (i+48);
			}
			int index=10;
			for(int i=10;i<68;i++)
			{			
				if((i+55)>64&&(i+55)<91||((i+55)>96&&(i+55)<124))
				{
					c[index]=(char) (i+55);
					index++;
				}
			}
			Random random=new Random();
			boolean[] flag=new boolean[62];
			char[] result=new char[length];
			for(int i=0;i<length;i++)
			{
				/**
				 * 获取随机位置,并判断此位置是否已经使用过,如果使用继续产生随机位置							
				 */
				int position=0;   
		        while(true)   
		        {   
		            position = random.nextInt(62);   
		           
		            if(flag[position]==true)   
		            	continue;   
		            else   
		                break;   
		        }
		        result[i]=c[position];
		        flag[position]=true;
			}
			String rtn = "";
			for(char ch : result)
			{
				rtn+=ch;
			}
			return rtn;
		}
		

}
