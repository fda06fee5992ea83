<w:document xmlns:w="http://schemas.openxmlformats.org/wordprocessingml/2006/main" xmlns:r="http://schemas.openxmlformats.org/officeDocument/2006/relationships">
<w:body>
<w:p><w:r><w:t>${title}</w:t></w:r></w:p>
<w:p><w:r><w:t xml:space="preserve">Name: </w:t></w:r><w:bookmarkStart w:id="1" w:name="name"/><w:r><w:t>?</w:t></w:r><w:bookmarkEnd w:id="1"/></w:p>
<w:p><w:r><w:t xml:space="preserve">Author: </w:t></w:r><w:bookmarkStart w:id="2" w:name="author"/><w:bookmarkEnd w:id="2"/></w:p>
<w:p><w:bookmarkStart w:id="3" w:name="logo"/><w:bookmarkEnd w:id="3"/></w:p>
<w:p><w:hyperlink r:id="${link}"><w:r><w:t>${url}</w:t></w:r></w:hyperlink></w:p>
</w:body>
</w:document>
