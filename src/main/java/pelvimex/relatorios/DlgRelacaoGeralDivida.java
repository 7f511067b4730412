package pelvimex.relatorios;

import componente.Acesso;
import componente.Util;

import java.awt.Frame;

import javax.swing.JRadioButton;

/**
 * Relação Dívidas Abertas (Analítico e Sintético): as parcelas em aberto de um intervalo de
 * exercícios, por devedor, endereço ou inscrição; cada uma dá as suas ordens, a junção do
 * parcelamento que o seu relatório faz, e imprime.
 */
abstract class DlgRelacaoGeralDivida extends DlgDividasPorExercicio {

    private JRadioButton rdInscricao;
    private String juncaoParcelamento;
    private String[] ordens;

    DlgRelacaoGeralDivida(Frame parent, boolean modal) {
        super(parent, modal);
    }

    /**
     * "ordens" são as ordens por devedor, endereço e inscrição, como o relatório as recebe.
     */
    DlgRelacaoGeralDivida(Frame parent, Acesso acesso, String titulo, String juncaoParcelamento, String... ordens) {
        super(parent, acesso, titulo, "Devedor");
        this.juncaoParcelamento = juncaoParcelamento;
        this.ordens = ordens;
    }

    protected JRadioButton criarTerceiraOrdem() {
        rdInscricao = new JRadioButton();
        rdInscricao.setText("Inscrição");
        return rdInscricao;
    }

    /**
     * O relatório põe a pesquisa depois de WHERE, por isso ela começa com um espaço. Antes de
     * imprimir procura uma linha com as mesmas junções e condições, para avisar quando nada é
     * encontrado.
     */
    protected void ok() {
        int inicial = Util.extrairInteiro(txtExercicioInicial.getValue());
        int fim = Util.extrairInteiro(txtExercicioFinal.getValue());
        if (inicial == 0 || fim == 0 || inicial > fim) {
            Util.mensagemAlerta("Digite um intervalo de exercício válido!");
            txtExercicioInicial.requestFocus();
            return;
        }

        // Parcelas não canceladas com principal por pagar.
        StringBuilder pesquisa = new StringBuilder();
        pesquisa.append(" D.ID_EXERCICIO BETWEEN ").append(inicial).append(" AND ").append(fim);
        pesquisa.append(" AND DI.CANCELADO_DIVIDA = 0 AND D.CANCELADO_DIVIDA = 0 AND DI.VL_PRINCIPAL_PAGO < DI.VL_PRINCIPAL");
        filtrarTipoNome(pesquisa);

        String ordem;
        if (rdInscricao.isSelected()) {
            ordem = ordens[2];
        } else if (rdEndereco.isSelected()) {
            ordem = ordens[1];
        } else {
            ordem = ordens[0];
        }

        String sql = "SELECT 1 FROM DIVIDA D INNER JOIN DIVIDA_ITEM DI ON DI.ID_DIVIDA = D.ID_DIVIDA "
                + " INNER JOIN DIVIDA_TIPO DT ON DT.ID_TIPO = D.ID_TIPO "
                + " LEFT JOIN DIVIDA_PARCELAMENTO DP ON " + juncaoParcelamento
                + " INNER JOIN PESSOA P ON P.ID_PESSOA = D.ID_PESSOA "
                + " INNER JOIN DIVIDA_ENDERECO I ON I.ID_PESSOA = P.ID_PESSOA AND I.INSCRICAO = D.INSCRICAO AND D.ID_TIPO = I.ID_DIVIDA_TIPO "
                + " INNER JOIN LOGRADOURO L ON L.ID_LOGRADOURO = I.ID_LOGRADOURO AND L.ID_CIDADE = I.ID_CIDADE "
                + " WHERE" + pesquisa + " LIMIT 1";
        if (acesso.newQuery(sql).getRowCount() == 0) {
            Util.mensagemAlerta("Nenhuma dívida encontrada para a pesquisa informada!");
            return;
        }

        exibirRelatorio(ordem, pesquisa.toString());

        fechar();
    }

    protected abstract void exibirRelatorio(String ordem, String pesquisa);
}
