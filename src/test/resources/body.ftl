<w:document xmlns:w="http://schemas.openxmlformats.org/wordprocessingml/2006/main">
<w:body>
<w:p><w:r><w:t>${title}</w:t></w:r></w:p>
<w:tbl><w:tr><w:tc><w:p><w:bookmarkStart w:id="1" w:name="name"/><w:r><w:t>old</w:t></w:r><w:bookmarkEnd w:id="1"/></w:p></w:tc></w:tr></w:tbl>
<w:p><w:bookmarkStart w:id="2" w:name="author"/><w:bookmarkEnd w:id="2"/><w:bookmarkStart w:id="3" w:name="logo"/><w:bookmarkEnd w:id="3"/><w:bookmarkStart w:id="4" w:name="other"/><w:r><w:t>kept</w:t></w:r><w:bookmarkEnd w:id="4"/></w:p>
</w:body>
</w:document>
