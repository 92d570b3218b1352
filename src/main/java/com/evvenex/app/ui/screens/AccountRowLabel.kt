/*
 * Labels an account row as its name, a middle dot and formatRupiah of displayBalance, in bold
 * 11.5sp type.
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
import com.evvenex.app.data.model.Account
import com.evvenex.app.ui.components.formatRupiah
import com.evvenex.app.ui.theme.inkBlack

@Composable
internal fun AccountRowLabel(acc: Account, isSelected: Boolean){
    // Vertical padding is 8dp, one more than the category chip label, and isSelected only swaps the text
    // color between white and inkBlack.
    Text(acc.name+" · "+formatRupiah(acc.displayBalance),modifier=Modifier.padding(horizontal=13.dp,vertical=8.dp),color=if(isSelected)Color.White else inkBlack,fontSize=11.5.sp,fontWeight=FontWeight.Bold)
}
