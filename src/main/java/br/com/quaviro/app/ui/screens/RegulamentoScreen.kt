package br.com.quaviro.app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController
import br.com.quaviro.app.ui.components.BackTopBar
import br.com.quaviro.app.ui.components.ScreenScaffold
import br.com.quaviro.app.ui.theme.DividerCol
import br.com.quaviro.app.ui.theme.Emerald
import br.com.quaviro.app.ui.theme.SurfaceDark
import br.com.quaviro.app.ui.theme.TextSecondary

// Regras da loja, só leitura, em seções como as dos Termos.
private val rules = listOf(
    "1. Troca de pontos" to "Os pontos do seu saldo podem ser trocados pelos produtos da loja. Ao confirmar um resgate, os pontos do produto são descontados do saldo.",
    "2. Conversão" to "O valor em reais dos pontos segue a conversão mostrada na loja.",
    "3. Pedidos" to "Cada resgate vira um pedido, que é processado pela nossa equipe.",
    "4. Códigos" to "Quando o pedido é entregue, o código aparece em \"Meus resgates\", onde pode ser copiado.",
)

@Composable
fun RegulamentoScreen(nav: NavHostController) {
    ScreenScaffold {
        Column(Modifier.fillMaxSize().padding(20.dp)) {
            BackTopBar("Regulamento", onBack = { nav.popBackStack() })
            Spacer(Modifier.height(14.dp))
            Column(Modifier.weight(1f).verticalScroll(rememberScrollState())) {
                rules.forEach { (title, body) ->
                    Column(
                        Modifier
                            .fillMaxWidth()
                            .padding(bottom = 12.dp)
                            .clip(RoundedCornerShape(14.dp))
                            .background(SurfaceDark)
                            .border(1.dp, DividerCol, RoundedCornerShape(14.dp))
                            .padding(14.dp),
                    ) {
                        Text(title, style = TextStyle(color = Emerald, fontSize = 14.sp, fontWeight = FontWeight.Bold))
                        Spacer(Modifier.height(6.dp))
                        Text(body, style = TextStyle(color = TextSecondary, fontSize = 13.sp, lineHeight = 20.sp))
                    }
                }
            }
        }
    }
}
