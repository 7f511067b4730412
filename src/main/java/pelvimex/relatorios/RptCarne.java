/*
 * Builds bank payment slips for a list of installments together with a second report assembled in
 * a Febraban object, then shows or prints both. emitir first reads the slip bank account from
 * BANCO and maps its bank number to a Banco implementation. For each installment it then queries
 * the payer's address, adds an entry to the Febraban object and adds a BoletoBean to the slip
 * report. The connection and progress dialog are supplied by the caller and are never closed here.
 */
package pelvimex.relatorios;

import componente.Util;

import pelvimex.Global;
import pelvimex.Parcela;

import eddydata.boleto.Banco;
import eddydata.boleto.BancoBrasil;
import eddydata.boleto.BancoReal;
import eddydata.boleto.Bancoob;
import eddydata.boleto.BoletoBean;
import eddydata.boleto.Bradesco;
import eddydata.boleto.CaixaEconomica;
import eddydata.boleto.Hsbc;
import eddydata.boleto.Itau;
import eddydata.boleto.NossaCaixa;
import eddydata.boleto.Relatorio;
import eddydata.boleto.SantanderBanespa;
import eddydata.febraban.Febraban;
import eddydata.modelo.janela.DlgProgresso;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.List;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.view.JasperViewer;

public class RptCarne
{
   private Connection c;
   private List<Parcela> parcelas;
   private DlgProgresso dlg;
   private String descricao;

   /**
    * A non-null descricao replaces the whole slip body; null means a fixed first line followed by
    * the bank's CORPO_BOLETO.
    */
   public RptCarne(Connection c, List<Parcela> parcelas, DlgProgresso dlg, String descricao)
   {
      this.c = c;
      this.parcelas = parcelas;
      this.dlg = dlg;
      this.descricao = descricao;
   }

   /**
    * Returns quietly after an alert when there is no account or the agency is invalid. An
    * unsupported bank or a missing payer throws IllegalArgumentException, and SQL failures
    * propagate. If anything fails inside the loop, neither report is shown or printed.
    */
   public void emitir(boolean visualizar) throws SQLException, JRException
   {
      String sql = "select NUMERO, AGENCIA, DV_AGENCIA, CONTA, DV_CONTA, CORPO_BOLETO,"
         + "BOLETO_LOCAL_PAGTO_1, BOLETO_LOCAL_PAGTO_2, BOLETO_CARTEIRA, BOLETO_ESPECIE_DOCUMENTO from BANCO where ID_BANCO = "
         + Global.getIdBancoBoleto(c);
      ResultSet rs = c.createStatement().executeQuery(sql);
      // Only the first row is used if the query returns several.
      if (!rs.next()) {
         Util.mensagemAlerta("Não foi definido uma conta para a utilização de boletos!");
         rs.getStatement().close();
         return;
      }
      String agencia = rs.getString("AGENCIA");
      // Only length above 4 is rejected, so a 3-character agency such as "123" passes this check.
      if (agencia == null || agencia.length() > 4) {
         Util.mensagemAlerta("Verifique no cadastro de banco a agência deve conter 4 digitos");
         rs.getStatement().close();
         return;
      }
      String dvagencia = Util.extrairStr(rs.getString("DV_AGENCIA"));

      String contacorrente = rs.getString("CONTA");
      String dvcontacorrente = Util.extrairStr(rs.getString("DV_CONTA"));
      String numero = rs.getString("NUMERO");
      String corpo_boleto = (descricao == null
         ? "FINALIDADE: PELVIMEX\n" + Util.extrairStr(rs.getString("CORPO_BOLETO"))
         : descricao);
      String local_pagto1 = rs.getString("BOLETO_LOCAL_PAGTO_1");
      String local_pagto2 = rs.getString("BOLETO_LOCAL_PAGTO_2");
      String carteira = rs.getString("BOLETO_CARTEIRA");
      String especie_documento = rs.getString("BOLETO_ESPECIE_DOCUMENTO");
      rs.getStatement().close();

      Banco banco = null;
      // The bank number is compared numerically, so "001" becomes 1 and selects BancoBrasil. A
      // non-numeric value throws NumberFormatException.
      switch (new Integer(numero).intValue()) {
         case 1:   banco = new BancoBrasil(); break;
         case 33:  banco = new SantanderBanespa(); break;
         case 104: banco = new CaixaEconomica(); break;
         case 151: banco = new NossaCaixa(); break;
         case 237: banco = new Bradesco(); break;
         case 341: banco = new Itau(); break;
         case 356: banco = new BancoReal(); break;
         case 399: banco = new Hsbc(); break;
         case 756: banco = new Bancoob(); break;
      }
      if (banco == null) {
         throw new IllegalArgumentException("O banco " + numero + " não possui suporte a boletos.");
      }

      // The maximum equals the number of installments, matching the single increment per loop
      // pass.
      dlg.setIndeterminado(false);
      dlg.setMaxProgress(parcelas.size());
      dlg.getLabel().setText("Montando boletos...");

      Relatorio relatorio = new Relatorio(banco, 1);
      // Right-aligned to width 4 with the padding spaces turned into zeros, so 12 becomes 0012.
      String idFebraban = Util.Texto.alinharDireita(Global.febraban, 4).replaceAll(" ", "0");
      Febraban fb = new Febraban(null, "1", Global.entidade, idFebraban, "050");
      String cliente_nome;
      for (Parcela p : parcelas) {
         dlg.setProgress(dlg.getProgress()+1);
         // A value of 0 builds the address from the ID_BAIRRO, ID_CIDADE and ID_LOGRADOURO
         // columns, and any other value from their _C counterparts. Both queries read NUMERO_C and
         // CEP_C and filter on the installment's person and inscription.
         if (Global.endereco_boleto == 0) {
            sql = "select P.CPF_CNPJ, P.NOME, coalesce(A.NOME || ' ', '') || L.NOME || ', ' || I.NUMERO_C as ENDERECO, "
               + "  I.CEP_C, coalesce(AB.NOME || ' ', '') || B.NOME as BAIRRO, C.UF as ESTADO, C.NOME as CIDADE "
               + " from PESSOA P "
               + " left join DIVIDA_ENDERECO I on I.ID_PESSOA = P.ID_PESSOA "
               + " left join BAIRRO B on B.ID_BAIRRO = I.ID_BAIRRO and B.ID_CIDADE = I.ID_CIDADE "
               + " left join CIDADE C on C.ID_CIDADE = I.ID_CIDADE "
               + " left join LOGRADOURO L on L.ID_LOGRADOURO = I.ID_LOGRADOURO AND L.ID_CIDADE = I.ID_CIDADE "
               + " left join ABREVIATURA A on A.ID_ABREVIATURA = L.ID_ABREVIATURA "
               + " left join ABREVIATURA AB on AB.ID_ABREVIATURA = B.ID_ABREVIATURA "
               + " where P.ID_PESSOA = " + p.getId_pessoa() + " and I.INSCRICAO =" + Util.quotarStr(p.getInscricao());
         }
         else {
            sql = "select P.CPF_CNPJ, P.NOME, coalesce(ALE.NOME || ' ', '') || LE.NOME || ', ' || PI.NUMERO_C as ENDERECO,  "
               + " PI.CEP_C, coalesce(ABE.NOME || ' ', '') || BE.NOME as BAIRRO, CE.UF as ESTADO, CE.NOME as CIDADE \n"
               + "from PESSOA P \n"
               + "left join DIVIDA_ENDERECO PI on PI.ID_PESSOA = P.ID_PESSOA \n"
               + "left join BAIRRO BE ON BE.ID_BAIRRO = PI.ID_BAIRRO_C AND BE.ID_CIDADE = PI.ID_CIDADE_C \n"
               + "left join CIDADE CE ON CE.ID_CIDADE = PI.ID_CIDADE_C \n"
               + "left join LOGRADOURO LE ON LE.ID_LOGRADOURO = PI.ID_LOGRADOURO_C AND LE.ID_CIDADE = PI.ID_CIDADE_C \n"
               + "left join ABREVIATURA ALE ON ALE.ID_ABREVIATURA = LE.ID_ABREVIATURA \n"
               + "left join ABREVIATURA ABE ON ABE.ID_ABREVIATURA = BE.ID_ABREVIATURA  \n"
               + "where P.ID_PESSOA = " + p.getId_pessoa() + " and PI.INSCRICAO =" + Util.quotarStr(p.getInscricao());
         }
         rs = c.createStatement().executeQuery(sql);
         // Only the first address row is used. With no row the statement is closed first, then the
         // exception aborts the whole run.
         if (!rs.next()) {
            rs.getStatement().close();
            throw new IllegalArgumentException("Pessoa não encontrada.");
         }

         // Padded to two digits the same way, so installment 3 becomes "03" in the "03/10" label
         // passed to the Febraban entry.
         String parcela = Util.Texto.alinharDireita(p.getParcela(), 2).replaceAll(" ", "0");
         Boolean parcelaUnica = false;
         // A total of one installment marks it as single, and the installment value is then also
         // passed as the following amount argument instead of 0.
         if(p.getNumero_parcela()==1){
            parcelaUnica = true;
         }
         System.out.println(p.getNosso_numero().toString());
         fb.add(p.getNosso_numero().toString(), "PELVIMEX", "755", "", p.getNosso_numero().toString(),
                p.getVl_total(), p.getNumero_parcela()==1? p.getVl_total() : 0,
                parcelaUnica, parcela + "/" + p.getNumero_parcela(), p.getVencimento(), "",
                Global.exercicio, "Real", "", false);

         cliente_nome = rs.getString("NOME");
         String endereco = rs.getString("ENDERECO");
         String cep = rs.getString("CEP_C");
         String bairro = rs.getString("BAIRRO");
         String cidade = rs.getString("CIDADE");
         String estado = rs.getString("ESTADO");
         String cpf_cnpj = "";
         rs.getStatement().close();

         BoletoBean boleto = new BoletoBean();
         boleto.setAgencia(agencia);
         boleto.setDvAgencia(dvagencia.trim());
         boleto.setContaCorrente(contacorrente);
         boleto.setDvContaCorrente(dvcontacorrente);
         boleto.setMoeda("9");
         boleto.setCedente(Global.entidade);
         boleto.setCarteira(carteira);
         boleto.setLocalPagamento(local_pagto1);
         boleto.setLocalPagamento2(local_pagto2);

         // Each body line fills one instruction slot in order; at most five are used, so a
         // seven-line body loses its last two lines.
         String[] instrucoes = corpo_boleto.split("\n");
         if (instrucoes.length >= 1) boleto.setInstrucao1(instrucoes[0]);
         if (instrucoes.length >= 2) boleto.setInstrucao2(instrucoes[1]);
         if (instrucoes.length >= 3) boleto.setInstrucao3(instrucoes[2]);
         if (instrucoes.length >= 4) boleto.setInstrucao4(instrucoes[3]);
         if (instrucoes.length >= 5) boleto.setInstrucao5(instrucoes[4]);

         boleto.setEspecieDocumento(especie_documento);
         // Both the document date and the processing date are the moment of emission, not a stored
         // value.
         boleto.setDataDocumento(Util.parseSqlToBrDate(new java.util.Date()));
         boleto.setDataProcessamento(Util.parseSqlToBrDate(new java.util.Date()));
         boleto.setDataVencimento(Util.parseSqlToBrDate(p.getVencimento()));
         Long nossonumero = p.getNosso_numero();
         // tamanho do nosso numero depende do banco
         int tamanho;
         // The nosso número length depends on the bank: 15 for Caixa, 13 for HSBC and 7 for every
         // other supported bank.
         if (banco instanceof CaixaEconomica) {
            tamanho = 15;
         } else if (banco instanceof Hsbc) {
            tamanho = 13;
         } else {
            tamanho = 7;
         }
         boleto.setNossoNumero(nossonumero+"",tamanho);
         boleto.setNomeSacado(cliente_nome);
         boleto.setEnderecoSacado(endereco);
         boleto.setBairroSacado(bairro);
         boleto.setCidadeSacado(cidade);
         boleto.setUfSacado(estado);
         boleto.setCepSacado(cep);
         boleto.setCpfSacado(cpf_cnpj);
         // Uses the unpadded installment number, so installment 3 of 10 gives "inscription-3/10".
         boleto.setDocumento(p.getInscricao() + "-" + p.getParcela() + "/" + p.getNumero_parcela());
         // A single-installment plan shows ÚNICA instead of the "1/1" fraction.
         boleto.setParcela(p.getNumero_parcela() == 1 ? "ÚNICA" : (p.getParcela() + "/" + p.getNumero_parcela()));
         boleto.setValorBoleto(p.getVl_total());
         relatorio.addBoleto(boleto);
      }

      // The false argument keeps closing either viewer from exiting the application. In the other
      // branch both reports go straight to the printer without a print dialog.
      if (visualizar) {
         JasperViewer jv2 = new JasperViewer(relatorio.getJasperPrint(), false);
         jv2.setVisible(true);
         JasperViewer jv = new JasperViewer(fb.getJasperPrint(), false);
         jv.setVisible(true);
      }
      else {
         JasperPrintManager.printReport(relatorio.getJasperPrint(), false);
         JasperPrintManager.printReport(fb.getJasperPrint(), false);
      }
   }
}
