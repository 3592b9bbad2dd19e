/*
 * Clamps page numbers and turns a row count, page size and 1-based page number into a page count
 * and the inclusive 1-based row bounds of that page.
 */
package com.meltevo.util;

public class PageHelper {
	
	
	public static long getPageNumber(String pageNumber_str,long totalPage){
		long pageNumber = 1;
		if(pageNumber_str != null && pageNumber_str.length() != 0){
			try {
				// Text that fails to parse keeps the default of 1, which is then clamped like any
				// other value.
				pageNumber = Integer.parseInt(pageNumber_str);
			} catch (Exception e) {
				;
			}
		}
		   if(pageNumber>totalPage){
			 pageNumber=totalPage;
			}			
			else if(pageNumber<=0){
			 pageNumber=1;
			}		
		return pageNumber;
	}
	
	public static long getPageNumber(long pageNumber,long totalPage){
		   if(pageNumber>totalPage){
			   pageNumber=totalPage;
			}			
			else if(pageNumber<=0){
				pageNumber=1;
			}		
		return pageNumber;
	}

	public static int getPageNumberForMin(int pageNumber){
		if(pageNumber<=0){
			pageNumber=1;
		}		
		return pageNumber;
	}
	
	public static int getTotalPage(long totalCount,long pageSize){
		// Rounds up, so 25 rows at 10 per page give 2.5 and then 3 pages.
		double ts_d=totalCount*1.0/pageSize;		
		return Double.valueOf(Math.ceil(ts_d)).intValue();
	}
	
	public static long getStart(long totalCount,long pageSize,long pageNumber){
		long start=0;
		if(totalCount==0){
			start=0;
		}else{
			start=(pageNumber-1)*pageSize+1;		
		}
		
		return start;
	}
	
	
	public static long getEnd(long totalCount,long pageSize,long pageNumber){
		long end=0;
		if(totalCount==0){
			end=0;
		}else{
			// Page 3 of size 10 spans rows 21 to 30, and with only 25 rows the end is cut to 25.
			end=(pageNumber-1)*pageSize+pageSize;
			if(end>totalCount){
				end=totalCount;
			}
		}
		return end;
	}


}
