/*
 * Splits a total into a given number of near-equal integer parts.
 */
package com.meltevo.util;

public class MathUtils {

	/**
	* @描述：将totalSize尽量平均地分成howManyParts份，余数依次分给前面的组
	* @参数：@param totalSize
	* @参数：@param howManyParts
	* @返回： int[] 每组的大小
	 */
	public static int[] getPartions(int totalSize,int howManyParts){
		// howManyParts must be positive; zero throws ArithmeticException.
		int partion = totalSize/howManyParts;
		int remainder = totalSize%howManyParts;
		int[] everyPartionSize = new int[howManyParts];
		// The first remainder groups get one extra, e.g. 6 into 4 gives 2 2 1 1, and 3 into 5
		// gives 1 1 1 0 0.
		for(int n=1;n<=howManyParts;n++){
			//当每个分组的大小partion为0时，若余数不为0，则将每个组分别分配一个大小
			if(partion==0 && remainder>0){
				everyPartionSize[n-1] = 1;
				remainder --;
			}
			//当每个分组的大小partion为0时，若余数也为0，则将每个组大小为0
			if(partion==0 && remainder==0){
				everyPartionSize[n-1] = 0;
			}
			
			//分组大小大于0
			if(partion>0){
				//余数大于0
				if(remainder>0){
					everyPartionSize[n-1] = partion+1;
					remainder--;
				}
				else{
					everyPartionSize[n-1] = partion;
				}
			}
		}
		
		return everyPartionSize;
	}
	
	
	
	public static void test_getPartions(){
		int[] everyPartionSize = getPartions(6, 4);
		System.out.print("分组：");
		for(int j=0;j<everyPartionSize.length;j++){
			System.out.print(everyPartionSize[j]+" ");
		}
	}
	
	public static void main(String[] args) {
		test_getPartions();
	}
}
