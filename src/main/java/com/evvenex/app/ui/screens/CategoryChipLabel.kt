/*
 * Draws a category chip's name in bold 12sp type, white when selected and inkBlack otherwise, so
 * it stays readable on the chip fill that PurposeItemContent switches between inkBlack and
 * surfaceWarm.
 */
package com.evvenex.app.ui.screens

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.evvenex.app.ui.theme.inkBlack

@Composable
internal fun CategoryChipLabel(isSelected: Boolean, catName: String){
    Text(catName,modifier=Modifier.padding(horizontal=13.dp,vertical=7.dp),color=if(isSelected)Color.White else inkBlack,fontSize=12.sp,fontWeight=FontWeight.Bold)
}
